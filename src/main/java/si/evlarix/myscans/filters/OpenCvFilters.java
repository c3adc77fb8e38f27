/*
 * Estimates a local white point on a roughly 100-pixel thumbnail and scales each pixel by the gain
 * that maps that white to 255, evening out uneven lighting on a page. applyAutoTone shrinks and
 * median-blurs the image, slides square windows whose sizes come from computeWindowSizes, averages
 * the gains of overlapping windows, upscales the gain map and multiplies it into the source.
 * quantizeColors then snaps near-white pixels to white and the rest to 16-wide buckets. The input
 * Mat is changed in place and, unless grayscale is requested, is the object returned.
 */
package si.evlarix.myscans.filters;

import android.util.Log;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class OpenCvFilters {

  private static final String LOG_TAG = OpenCvFilters.class.getSimpleName();

  static {
    // Loaded once when the class is first used; the OpenCV Java calls below need this native
    // library.
    System.loadLibrary("opencv_java");
  }

  /**
   * With useRgbPixelFormat false the input is treated as BGR and converted to RGB in place; it is
   * not converted back, so the result is RGB, or single-channel gray when convertToGrayscale is
   * set.
   */
  public static Mat applyAutoTone(Mat src, boolean useRgbPixelFormat, boolean convertToGrayscale) {
    long time = System.currentTimeMillis();

    if (!useRgbPixelFormat) {
      Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2RGB);
    }

    Mat down;

    Mat srcRgbBlurred;

    // downscale so that the longer side is about 100 pixels
    float ratio = ((float)src.width()) / src.height();
    // Example: a 3000 wide by 4000 tall image gives ratio 0.75 and a 101-row by 76-column
    // thumbnail; a landscape image gets 101 columns instead.
    if (src.width() < src.height()) down = new Mat(101,(int)(100 * ratio) + 1, src.type());
    else down = new Mat((int)((float)100 / ratio) + 1, 101, src.type());

    Imgproc.resize(src, down, down.size(), 0, 0, Imgproc.INTER_CUBIC);

    srcRgbBlurred = new Mat(down.size(), down.type());
    Mat grayDown = new Mat(down.size(), down.type());
    Mat blurredDown = new Mat(down.size(), down.type());

    Imgproc.cvtColor(down, grayDown, Imgproc.COLOR_RGB2GRAY);

    // For 76 columns the median kernel is (int)15.2 = 15, already odd, and the minimum window
    // (int)4.56 = 4, bumped to 5; medianBlur needs an odd size of at least 3, which these fixes
    // enforce.
    int kernel = (int)(0.20f * Math.min(down.width(), down.height()));
    if (kernel % 2 != 1) kernel++;
    if (kernel < 2) kernel = 3;

    int kernelMinWindow = (int)(0.06f * Math.min(down.width(), down.height()));
    if (kernelMinWindow % 2 != 1) kernelMinWindow++;
    if (kernelMinWindow < 2) kernelMinWindow = 3;

    Imgproc.medianBlur(grayDown, blurredDown, kernel);
    Imgproc.medianBlur(down, srcRgbBlurred, kernel);

    grayDown.release();
    grayDown = null;
    down.release();
    down = null;

    // With a 76 by 101 thumbnail and a minimum window of 5 this gives 72 window positions across
    // and 97 down.
    int windowWidth = srcRgbBlurred.width() - kernelMinWindow + 1;
    int windowHeight = srcRgbBlurred.height() - kernelMinWindow + 1;
    int[] xWindowSizes = computeWindowSizes(kernelMinWindow, kernel, windowWidth, kernelMinWindow,  0.6f);
    int[] yWindowSizes = computeWindowSizes(kernelMinWindow, kernel, windowHeight, kernelMinWindow,  0.6f);

    Mat result = new Mat(srcRgbBlurred.size(), CvType.CV_32FC3, new Scalar(0, 0, 0));
    Mat resultWeight = new Mat(srcRgbBlurred.size(), CvType.CV_32FC3, new Scalar(0, 0, 0));
    Scalar resultPixel = new Scalar(0, 0, 0);
    Scalar weightPixel = new Scalar(1, 1, 1);

    // for every window take the colour at its brightest point as the local white
    // and accumulate the gain that maps it to white
    for (int i = 0; i < windowWidth; i++) {
      for (int j = 0; j < windowHeight; j++) {
        int winSize = Math.min(xWindowSizes[i], yWindowSizes[j]);
        Mat win = blurredDown.submat(j, j + winSize, i, i + winSize);

        // maxLoc is the brightest point of the blurred gray window; its colour is then taken from
        // the blurred colour thumbnail at the same spot.
        Core.MinMaxLocResult minMax = Core.minMaxLoc(win);

        // maxLoc is relative to the window, so the offset i,j is added back. A zero channel here
        // is treated as 1 so the gain stays finite.
        double[] p = srcRgbBlurred.get((int) minMax.maxLoc.y + j, (int) minMax.maxLoc.x + i);

        // Example: a local white of (200, 220, 240) gives gains of about 1.275, 1.159 and 1.063.
        resultPixel.val[0] = 255.0 / Math.max(p[0], 1.0);
        resultPixel.val[1] = 255.0 / Math.max(p[1], 1.0);
        resultPixel.val[2] = 255.0 / Math.max(p[2], 1.0);

        Mat resultWindow = result.submat(j, j + winSize, i, i + winSize);
        Mat resultWeightWindow = resultWeight.submat(j, j + winSize, i, winSize + i);

        Core.add(resultWindow, resultPixel, resultWindow);
        // resultWeight counts, per channel, how many windows covered each pixel and is the divisor
        // below.
        Core.add(resultWeightWindow, weightPixel, resultWeightWindow);
      }
    }
    srcRgbBlurred.release();
    srcRgbBlurred = null;
    blurredDown.release();
    blurredDown = null;

    // average the accumulated gains
    Core.divide(result, resultWeight, result);
    resultWeight.release();
    resultWeight = null;

    Mat enlargedResult = new Mat(src.size(), result.type());
    // Bilinear upscaling smooths the small gain map back to full resolution.
    Imgproc.resize(result, enlargedResult, enlargedResult.size(), 0, 0, Imgproc.INTER_LINEAR);
    result.release();
    result = null;

    //src = src * enlargedResult
    Core.multiply(src, enlargedResult, src, 1.0, src.type());
    enlargedResult.release();
    enlargedResult = null;

    int colorQuantization = 16;
    // 16 sets both the bucket width and how close to 255 a channel must be to count as white.
    quantizeColors(src, colorQuantization);

    // In this branch the caller's input Mat is released and a new single-channel Mat is returned.
    if (convertToGrayscale) {
      Mat grey = new Mat(src.size(), CvType.CV_8UC1);
      Imgproc.cvtColor(src, grey, Imgproc.COLOR_RGB2GRAY);
      src.release();
      src = grey;
    }
    Log.e(LOG_TAG, "Processing time " + (System.currentTimeMillis() - time));

    return src;
  }

  /**
   * Gives one window size per position along an axis: sizes grow by 0.6 per step from min, are
   * capped at max and mirrored so both ends start small, and the last smothWin positions are
   * forced to min. Example with min 5, max 15, len 72: positions 0 and 66 get 5, 10 and 56 get 11,
   * 17 to 49 reach 15, and 67 to 71 get 5.
   */
  private static int[] computeWindowSizes(int min , int max, int len, int smothWin, float percent) {
    int[] windows = new int[len];

    for(int i = 0; i < (len - smothWin) / 2 + 1; i++) {
      windows[i] = Math.min((int)(i * percent) + min, max);
      windows[len - smothWin - 1 - i] = windows[i];
    }
    for(int i = len - smothWin; i < len; i++) {
      windows[i] = min;
    }
    return windows;
  }

  // Pixels with at least two channels close to 255 become white, the rest snap to the middle of their bucket
  private static void quantizeColors(Mat image, int maxDiff) {
    // Walks the raw bytes three at a time, so the image must be 8-bit with three interleaved
    // channels; Java bytes are signed, so values strictly between -16 and 0 are unsigned 241 to
    // 255.
    byte b[] = new byte[(int)(image.total()*image.channels())];
    image.get(0, 0, b);
    for(int i = 0; i < b.length; i+=3) {
      if((b[i] < 0 && b[i] > -maxDiff) && (b[i+1] < 0 && b[i+1] > -maxDiff) ||
              (b[i] < 0 && b[i] > -maxDiff) && (b[i+2] < 0 && b[i+2] > -maxDiff) ||
              (b[i+2] < 0 && b[i+2] > -maxDiff) && (b[i+1] < 0 && b[i+1] > -maxDiff)) {
          b[i] = b[i + 1] = b[i + 2] = -1;
      }
      else {
        // Adding 128 and later subtracting it keeps the same 16-wide bucket as the unsigned value,
        // since 128 is a multiple of 16. Example: 100 gives 228, 228/16 = 14, 14.5*16 = 232, minus
        // 128 is 104, the middle of bucket 96 to 111.
        b[i] = (byte) (int) ((((b[i] + 128) / maxDiff) + 0.5f) * maxDiff - 128.0f);
        b[i + 1] = (byte) (int) ((((b[i + 1] + 128) / maxDiff) + 0.5f) * maxDiff - 128.0f);
        b[i + 2] = (byte) (int) ((((b[i + 2] + 128) / maxDiff) + 0.5f) * maxDiff - 128.0f);
      }
    }
    image.put(0, 0, b);
  }
}
