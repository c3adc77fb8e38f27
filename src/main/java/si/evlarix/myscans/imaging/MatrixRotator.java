/*
 * Rotates the x,y pairs in coords in place by deg degrees about (0.5, 0.5).
 */
package si.evlarix.myscans.imaging;

import android.graphics.Matrix;

public class MatrixRotator {
    public static void rotatePoints(float[] coords, float deg) {
        final Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(deg, .5f, .5f);
        rotateMatrix.mapPoints(coords);
    }
}
