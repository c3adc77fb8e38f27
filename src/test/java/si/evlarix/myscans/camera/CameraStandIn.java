package si.evlarix.myscans.camera;

import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTextureView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The camera stand-in. The camera is a device: under Robolectric, android.hardware.Camera is
 * Robolectric's ShadowCamera, whose pictures have zero bytes, whose preview shows nothing and
 * whose autofocus never ends. This shadow of it is one back camera, its sensor turned 90 degrees,
 * with autofocus and a flash. takePicture hands on the JPEG file that the system property
 * "camera.picture" names (zero bytes while none is named); while the preview runs, the preview
 * callback gets that picture as an NV21 frame of the preview size ten times a second; autofocus
 * succeeds at once. Robolectric draws no TextureView, so Surface gives one its SurfaceTexture
 * when it gets a size. Both are registered for the tests and the start in robolectric.properties.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

    /**
     * The system property read on every picture and frame, so a test can name or change the
     * picture at any time.
     */
    public static final String PICTURE = "camera.picture";

    /**
     * The Camera this shadow stands for; the callbacks get it as the Camera that called them.
     */
    @RealObject private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Set on every open, so a test that opens the camera finds autofocus and flash without
        // setting them itself.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        // Posted rather than called at once, so the callback comes on the main looper after
        // autoFocus returns, as on a device.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked again when the post runs, so the callback is dropped if the request no
            // longer stands by then.
            if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
        });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // The shutter is called before the JPEG, as on a device; the raw and postview callbacks
        // are never called.
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture(), camera);
    }

    @Implementation
    protected void startPreview() {
        // Read before super.startPreview() sets it, so only the first start begins the frame chain
        // and a second start doesn't double the rate.
        boolean running = isPreviewing();
        super.startPreview();
        if (!running) nextFrame();
    }

    private void nextFrame() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Stopping or releasing ends the chain; a later startPreview begins a new one.
            if (!isPreviewing() || isReleased()) return;
            Camera.Size size = camera.getParameters().getPreviewSize();
            byte[] frame = frame(size.width, size.height);
            // With no picture named there is no frame, but the chain goes on, so a picture named
            // later still reaches the callback.
            if (frame != null) invokePreviewCallback(frame);
            nextFrame();
        }, 100);
    }

    private static byte[] picture() {
        String path = System.getProperty(PICTURE);
        try {
            // With no property this gives zero bytes; a named file that can't be read fails the
            // test instead.
            return path == null ? new byte[0] : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new IllegalStateException("camera.picture: " + path, e);
        }
    }

    /** The picture scaled to the frame: its luminance, then neutral chroma. */
    private static byte[] frame(int width, int height) {
        String path = System.getProperty(PICTURE);
        if (path == null) return null;
        try {
            // A gray raster holds one byte per pixel, so its data fills exactly the first width *
            // height bytes, the Y plane.
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            scaled.getGraphics().drawImage(ImageIO.read(new File(path)), 0, 0, width, height, null);
            // NV21 is a full Y plane plus interleaved V and U at a quarter size each, e.g. 640x480
            // gives 307200 + 153600 = 460800 bytes.
            byte[] nv21 = new byte[width * height * 3 / 2];
            scaled.getRaster().getDataElements(0, 0, width, height, nv21);
            // 128 is zero chroma, so the frame is the picture in gray.
            java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
            return nv21;
        } catch (IOException e) {
            throw new IllegalStateException("camera.picture: " + path, e);
        }
    }

    @Implements(TextureView.class)
    public static class Surface extends ShadowTextureView {

        private SurfaceTexture texture;

        @Implementation
        protected SurfaceTexture getSurfaceTexture() {
            return texture;
        }

        @Implementation
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            TextureView view = (TextureView) realView;
            // Only once, at the first nonzero size with a listener set; later size changes give no
            // new texture and no size callback.
            if (texture == null && width > 0 && height > 0 && view.getSurfaceTextureListener() != null) {
                texture = new SurfaceTexture(0);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, width, height);
            }
        }
    }
}
