package si.evlarix.myscans.imaging;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Reads the largest texture side that the GPU takes (GL_MAX_TEXTURE_SIZE), the largest bitmap
 * side that a hardware canvas draws, through a one-pixel EGL surface.
 */
public class TextureSizeProbe {

    /** Where no GL context can be made, the size that every GL ES 2 device of the app's era takes. */
    private static final int DEFAULT_SIZE = 2048;

    public static int maxSize() {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) return DEFAULT_SIZE;
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
            int[] size = {DEFAULT_SIZE};
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            return size[0] > 0 ? size[0] : DEFAULT_SIZE;
        } catch (RuntimeException | LinkageError e) {
            return DEFAULT_SIZE;
        }
    }
}
