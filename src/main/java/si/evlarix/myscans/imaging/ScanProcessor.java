/*
 * Turns photographed pages into flat scans with OpenCV: detectDocumentCorners finds the page
 * outline as four corners, cropPerspective warps the marked quadrilateral to an upright rectangle,
 * and the filter methods (grayscale, black-and-white, background removal, blur) post-process the
 * result. Corner detection runs a Hough line search on a combined edge and threshold image, ranks
 * the surviving lines against each image border, and picks the four-line set that encloses the
 * largest acceptable quad. Corners travel as eight floats in x,y pairs, as fractions of width and
 * height, ordered bottom-left, bottom-right, top-right, top-left, so values found on a downscaled
 * image also fit the full-size file. Each public method that takes a Mat releases it, so callers
 * hand it over and use only the returned Mat. The geometry helpers write into shared static Point
 * objects, so calls from several threads at once would overwrite each other's intermediate points.
 */
package si.evlarix.myscans.imaging;

import java.util.ArrayList;
import java.util.Collections;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import si.evlarix.myscans.cropper.CropperMarker;
import si.evlarix.myscans.pages.ScanPage;

public class ScanProcessor
{
    static private float[] floatScratch2 = new float[2];
    static private float[] floatScratch = new float[2];

    static private int counter = 0;

    static private int bufferSize = 512 * 8;
    static public float[] bufferA = new float[bufferSize];
    static private int bufferIndexA = 0;

    static public float[] bufferB = new float[bufferSize];
    static private int bufferIndexB = 0;

    static public float[] bufferC = new float[bufferSize];
    static private int bufferIndexC = 0;

    static public float[] bufferD = new float[bufferSize];
    static private int bufferIndexD = 0;

    static private float[] scratchVecM = new float[2];
    static private float[] scratchVecN = new float[2];

    /**
     * Loads the image at path and rotates it by rotate through ImageUtils.rotateMat, so coords are
     * read against the rotated picture. It then warps the quad they describe to a rectangle and
     * writes that to outputPath, which is returned unchanged. With addRotated false the crop is
     * turned back by -rotate before writing; with true it is written as rotated.
     */
    public static String cropImageFile(String path, String outputPath, float[] coords, float aspectRatio, int rotate, boolean addRotated, CropperMarker resultMarker) {
        // The native OpenCV library has to be loaded before any Mat is created; this is done again
        // on every call.
        System.loadLibrary("opencv_java");

        Mat cpy = Imgcodecs.imread(path);
        cpy = ImageUtils.rotateMat(cpy, rotate);

        Mat cropped = cropPerspective(cpy, coords,aspectRatio, resultMarker);
        cpy.release();

        if (!addRotated) {
            cropped = ImageUtils.rotateMat(cropped, -rotate);
        }

        Imgcodecs.imwrite(outputPath, cropped);
        cropped.release();
        return outputPath;

    }

    /**
     * Maps the four corners in coords (x,y fractions, corner k at indices 2k and 2k+1) onto the
     * corners of a new upright image and releases inputMat, so the caller owns only the returned
     * Mat. A defaultAspectRatio of zero or below keeps the measured size, while a positive one
     * adjusts one side to reach that ratio.
     */
    private static Mat cropPerspective(Mat inputMat, float[] coords, float defaultAspectRatio, CropperMarker resultMarker) {

        Point srcQuad0 = new Point(coords[0] * inputMat.width(), coords[1] * inputMat.height());
        Point srcQuad1 = new Point(coords[2] * inputMat.width(), coords[3] * inputMat.height());
        Point srcQuad2 = new Point(coords[4] * inputMat.width(), coords[5] * inputMat.height());
        Point srcQuad3 = new Point(coords[6] * inputMat.width(), coords[7] * inputMat.height());

        // Same pixel positions as the four Points above, kept as a flat array so segmentLength can
        // walk the edges.
        float[] coordinates =  scalePoints(coords, inputMat.width(), inputMat.height());

        // Edge i runs from corner i to corner i+1, wrapping from corner 3 back to 0; with the
        // detector's corner order a and c are the bottom and top edges, b and d the right and left
        // ones.
        float a = segmentLength(0, coordinates);
        float b = segmentLength(1, coordinates);
        float c = segmentLength(2, coordinates);
        float d = segmentLength(3, coordinates);

        int w;
        int h;
        if (defaultAspectRatio <= 0) {
            // Half the sum minus half the difference equals the smaller value, so each side takes
            // the shorter of its two opposite edges: a=300, c=280 gives 290 - 10 = 280.
            w = (int)((c + a)/2 - Math.abs(c - a)/2);
            h = (int)((d + b)/2 - Math.abs(d - b)/2);
        } else {
            // Same shorter-edge starting size as above; one side is then shrunk or grown to meet
            // the requested ratio.
            w = (int)Math.min(c,a);
            h = (int)Math.min(d,b);

            float aspectRatio = ((float)w)/h;

            // When measured and requested ratios lie on the same side of 1, the side that is too
            // long is cut: w=280, h=400 (0.7) with 0.75 requested keeps w and sets h = 280 / 0.75
            // = 373.
            if ((aspectRatio >= 1 && defaultAspectRatio >= 1) || (aspectRatio <= 1 && defaultAspectRatio <= 1)) {
                if (aspectRatio > defaultAspectRatio) {
                    w = (int)(h * defaultAspectRatio);
                } else {
                    h = (int) (w / defaultAspectRatio);
                }
            } else {
                // Ratios on opposite sides of 1 are handled the other way round: w=560, h=400
                // (1.4) with 0.75 requested sets h = 560 * 0.75 = 420.
                if (aspectRatio > defaultAspectRatio) {
                    h = (int)(w * defaultAspectRatio);
                } else {
                    w = (int) (h / defaultAspectRatio);
                }
            }

        }

        // Supplies the target size that warpPerspective fills from the input.
        Mat cpy = Mat.zeros(h, w, CvType.CV_8UC4);

        Mat srcQuad = new Mat(4, 1, CvType.CV_32FC2);
        Mat dstQuad = new Mat(4, 1, CvType.CV_32FC2);

        // Row k of srcQuad holds corner k of coords, so it pairs with row k of dstQuad.
        srcQuad.put(3, 0, srcQuad3.x, srcQuad3.y);
        srcQuad.put(2, 0, srcQuad2.x, srcQuad2.y);
        srcQuad.put(0, 0, srcQuad0.x, srcQuad0.y);
        srcQuad.put(1, 0, srcQuad1.x, srcQuad1.y);

        // the first source corner maps to the bottom-left of the output image
        dstQuad.put(3, 0, 0, 0);
        // Corners 1, 2 and 3 continue round to bottom-right, top-right and top-left, so a quad in
        // the detector's order comes out upright.
        dstQuad.put(2, 0, cpy.cols(), 0);
        dstQuad.put(1, 0, cpy.cols(), cpy.rows());
        dstQuad.put(0, 0, 0, cpy.rows());

        // The 3x3 homography from the four point pairs is applied to every output pixel, sampling
        // the input at the mapped position.
        Imgproc.warpPerspective(inputMat, cpy, Imgproc.getPerspectiveTransform(srcQuad, dstQuad),cpy.size());

        inputMat.release();
        srcQuad.release();
        dstQuad.release();
        return cpy;

    }

    /**
     * Returns a new single-channel copy and releases inputMat, so the caller must switch to the
     * returned Mat.
     */
    public static Mat toGrayscale(Mat inputMat, FilterOptions prefs) {
        Mat cpy = new Mat(inputMat.size(), CvType.CV_8UC1);
        Imgproc.cvtColor(inputMat, cpy, Imgproc.COLOR_RGB2GRAY);
        inputMat.release();
        return cpy;
    }

    /**
     * Pixels come out as 0 or 255; the input is released here because adaptiveBinarize leaves it
     * alone.
     */
    public static Mat toBlackAndWhite(Mat inputMat, FilterOptions prefs) {
        Mat result = adaptiveBinarize(inputMat);
        inputMat.release();
        return result;
    }

    /**
     * Builds a single-channel 0/255 mask where a pixel stays white only if both adaptive
     * thresholds call it white. Each threshold compares a pixel with its local mean minus an
     * offset, so anything darker than its surroundings by more than the offset turns black; the
     * two runs judge this over a 9-pixel window with offset 10 and a 19-pixel window with offset
     * 9. The input is not released.
     */
    private static Mat adaptiveBinarize(Mat cpy) {
        if (AppFlags.debugFlag) {
            System.out.println("BW filter: " + CvType.typeToString(cpy.type())+ " w:" + cpy.width() + " h:" + cpy.height());
        }

        Mat gray = new Mat(cpy.size(), CvType.CV_8UC1);
        Imgproc.cvtColor(cpy, gray, Imgproc.COLOR_BGR2GRAY);

        Mat bw2 = new Mat(cpy.size(), CvType.CV_8UC1);

        Imgproc.adaptiveThreshold(gray, bw2, 255, Imgproc.THRESH_BINARY, Imgproc.ADAPTIVE_THRESH_MEAN_C, 9, 10);
        Mat bw3 = new Mat(cpy.size(), CvType.CV_8UC1);

        Imgproc.adaptiveThreshold(gray, bw3, 255, Imgproc.THRESH_BINARY, Imgproc.ADAPTIVE_THRESH_MEAN_C, 19, 9);
        // The result is written into gray and that buffer is returned; a pixel that is black in
        // either threshold stays black.
        Core.bitwise_and(bw2, bw3, gray);
        bw2.release();
        bw3.release();

        return gray;
    }

    /**
     * Removes the paper background around the ink and releases inputMat; with addAlphaChannel the
     * background becomes transparent, otherwise white.
     */
    public static Mat enhanceScan(Mat inputMat, boolean addAlphaChannel, FilterOptions prefs) {
    return removeBackground(inputMat, addAlphaChannel);
    }

    /**
     * Applies a brightness and contrast lookup table to every channel of image in place, with both
     * values clamped to -100..100. Above 0 brightness stretches the middle range to full scale:
     * brightness 30 and contrast 0 give brn = 38.1, gain = 255 / 178.8 = 1.426 and bias = -54.3,
     * so input 38 maps to 0 and 217 to 255, and values beyond are clipped.
     */
    private static void brightContrast2(Mat image, int brightness, int contrast) {
        double mBr=brightness;
        double mCon=contrast;
        if (mBr > 100) {
            mBr = 100;
        }
        if (mBr < -100) {
            mBr = -100;
        }
        if (mCon > 100) {
            mCon = 100;
        }
        if (mCon < -100) {
            mCon = -100;
        }

        byte[] lut = new byte[256];
        if (mBr > 0) {
            double brn=127*mBr/100;

            double range = 255-2*brn;
            double gain=255d/range;
            double bias=gain*(mCon-brn);
            for (int i = 0; i < 256; i++) {

                int setC = (int) Math.round(gain*i+bias);
                if (setC < 0) {
                    setC = 0;
                }
                if (setC > 255) {
                    setC = 255;
                }
                lut[i] = (byte) setC;
            }
        }
        else {

            // Zero or negative brightness scales the gain down by 2*brn/255 and adds brn as an
            // offset; with both values 0 the gain is 256/255 and the bias 0, so 255 maps to 256
            // and is clipped back to 255.
            double brn=-128*mBr/100;

            double gain=(256d-2*brn)/255.0;
            double bias=brn+ gain*mCon;
            for (int i = 0; i < 256; i++) {
                int setC = (int) Math.round(gain*i+bias);
                if (setC < 0) {
                    setC = 0;
                }
                if (setC > 255) {
                    setC = 255;
                }
                lut[i] = (byte) setC;
            }
        }

        // LUT needs a 256-entry 8-bit table; Java bytes hold 128..255 as negative numbers, but the
        // stored bits are what the table uses.
        Mat mLutTable = new Mat(1, lut.length, CvType.CV_8UC1);
        mLutTable.put(0, 0, lut);

        ArrayList<Mat> rgb = new ArrayList<Mat>();
        // Each channel is mapped on its own because the table has one channel; a one-channel
        // image, as in corner detection, yields a single entry.
        Core.split(image, rgb);
        for (Mat m : rgb) {
            Core.LUT(m, mLutTable, m);
        }
        Collections.reverse(rgb);
        Core.merge(rgb, image);
        for (Mat m : rgb) {
            m.release();
        }

    }

    /**
     * Keeps only the pixels the binarization marks as ink, fills the rest with insideColor, then
     * softens the result. cpy is released either directly or inside replaceAlphaChannel, and a new
     * Mat of the copied image's type is returned.
     */
    private static Mat removeBackground(Mat cpy, boolean addAlphaChannel) {
        if (AppFlags.debugFlag) {
            System.out.println("Working on BW");
        }
        Mat bwMat = adaptiveBinarize(cpy);

        if (AppFlags.debugFlag) {
            System.out.println("Finished BW");
        }
        // Inverted so ink is 255 and paper 0: findContours traces non-zero regions, and copyTo
        // below copies where the mask is non-zero.
        Core.bitwise_not(bwMat, bwMat);

        Mat hierarchy = new Mat(cpy.size(), CvType.CV_8UC1);

        ArrayList<MatOfPoint> contours = new ArrayList<>();

        Imgproc.findContours(bwMat, contours, hierarchy,
                Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        if (AppFlags.debugFlag) {
            System.out.println("Working on contours " + contours.size());
        }
        // Contours with an area under 3 square pixels count as specks.
        int lim = 3;
        // On the one-channel mask only the first value, 0, is used, so specks are painted as
        // background.
        Scalar scalar2 = new Scalar(0d, 0d, 0d, 255f);
        Point textPoint = new Point();
        Point smallestTextPoint = new Point();
        // tiny specks are painted over so they do not survive in the mask
        for (int i = 0; i < contours.size(); i++) {
            MatOfPoint c = contours.get(i);
            double area = Imgproc.contourArea(c);
            if (area < lim) {
                Rect rect = Imgproc.boundingRect(c);
                textPoint.x = rect.x + rect.width/2f;
                textPoint.y = rect.y + rect.height/2f;
                // A filled circle (thickness -1) centred on the bounding box with radius equal to
                // the box width minus 1, e.g. radius 2 for a speck 3 pixels wide.
                Imgproc.circle(bwMat, textPoint, rect.width-1, scalar2, -1, Imgproc.LINE_8, 0);

            }
            // Each contour's native memory is freed as soon as it has been checked.
            c.release();

        }
        hierarchy.release();


        Scalar insideColor;
        if (addAlphaChannel) {
            // Background becomes fully transparent black when an alpha channel is wanted.
            insideColor = new Scalar(0, 0, 0, 0);
            // An opaque alpha channel is added first so copied ink pixels get alpha 255;
            // replaceAlphaChannel releases both cpy and this mask.
            Mat aChannel = new Mat(cpy.size(), CvType.CV_8UC1, new Scalar(255.0));
            cpy = replaceAlphaChannel(cpy, aChannel);
        } else {
            insideColor = new Scalar(255, 255, 255, 255);
        }

        // Starts as a solid insideColor background; copyTo then overwrites only the ink pixels.
        Mat finalImg = new Mat(cpy.size(), cpy.type(), insideColor);

        cpy.copyTo(finalImg, bwMat);
        cpy.release();
        bwMat.release();

        if (!addAlphaChannel) {
            // Only the white-background variant is brightened, stretching inputs from 38 to 217
            // over 0..255 as traced in brightContrast2.
            brightContrast2(finalImg, 30, 0);
        }

        Mat blurImage = new Mat(finalImg.size(), finalImg.type());
        // Blending 60% of the image with 40% of a 3x3 Gaussian blur softens the hard edges the
        // mask leaves without blurring fully.
        Imgproc.GaussianBlur(finalImg, blurImage, new Size(3, 3), 0, 0);

        Mat cpy2 = new Mat(finalImg.size(), finalImg.type());

        Core.addWeighted(finalImg, 0.6, blurImage, 0.4, 0, cpy2);
        blurImage.release();

        finalImg.release();

        return cpy2;
    }

    /**
     * Box blur over a kernel-by-kernel window, which OpenCV requires to be positive; the input is
     * released and the blurred copy returned.
     */
    public static Mat blurImage(Mat cpy, int kernel) {
        Mat blurImage = new Mat(cpy.size(), cpy.type());
        Imgproc.blur(cpy, blurImage, new Size(kernel,kernel));
        cpy.release();
        return blurImage;
    }

    /**
     * Replaces the fourth channel of the image with the given alpha mask.
     */
    private static Mat replaceAlphaChannel(Mat source, Mat alpha) {
        // The source must have three or four channels: a fourth is dropped, and add(3, alpha)
        // needs exactly three channels ahead of it.
        ArrayList<Mat> matChannels = new ArrayList<Mat>();
        Core.split(source, matChannels);
        if (matChannels.size() == 4) {
            matChannels.remove(matChannels.size() - 1);
        }
        matChannels.add(3, alpha);
        // The source is released here, so callers must switch to the returned Mat.
        source.release();

        Mat dst = new Mat();
        Core.merge(matChannels, dst);

        // Releasing the list also releases alpha, which the caller hands over.
        for (Mat m : matChannels) {
            m.release();
        }
        return dst;
    }

    /**
     * Detect corners on a grayscale copy scaled down to a third for speed.
     */
    public static float[] detectCornersFromFile(String detectImageLocation) {
        System.loadLibrary("opencv_java");


        // Flag 0 reads the file as one-channel grayscale; an unreadable file gives an empty Mat
        // and the method returns null.
        Mat cpy2 = Imgcodecs.imread(detectImageLocation, 0);
        float[] result = null;
        if (!cpy2.empty()) {
            // Integer division: 3000 columns by 4000 rows become 1000 by 1333. The corners come
            // back as fractions of this smaller image, so they still fit the full-size file.
            Mat cpy3 = new Mat(cpy2.rows()/3, cpy2.cols()/3, cpy2.type());
            Imgproc.resize(cpy2,cpy3, cpy3.size() );
            cpy2.release();
            result = detectDocumentCorners(cpy3);
            cpy3.release();
        } else {
            cpy2.release();
        }

        return result;
    }


    /**
     * Returns eight corner fractions in the order bottom-left, bottom-right, top-right, top-left,
     * or the whole image when no four-line set qualifies. src is consumed: converted to grayscale
     * if needed, brightened in place and released before returning. Hough lines are clipped to the
     * image, deduplicated, ranked per border, and the set with the largest area that passes the
     * shape checks wins.
     */
    public static float[] detectDocumentCorners(Mat src) {

        if (src.channels() != 1) {
            Mat cpy2 = new Mat(src.size(), CvType.CV_8UC1);
            Imgproc.cvtColor(src, cpy2, Imgproc.COLOR_RGB2GRAY);
            src.release();
            src = cpy2;
        }

        // Brightness 40 stretches inputs from about 51 to 204 over 0..255 before any edge work;
        // this changes src itself.
        brightContrast2(src, 40, 0);
        Mat cpy2 = new Mat(src.size(), CvType.CV_8UC1);
        // A 7-pixel median blur smooths small texture before edges and thresholds are taken.
        Imgproc.medianBlur(src, cpy2,7);

        Mat canny = new Mat(src.size(), CvType.CV_8UC1);
        Mat adaptive2 = new Mat(src.size(), CvType.CV_8UC1);
        Mat adaptive3 = new Mat(src.size(), CvType.CV_8UC1);

        // Low thresholds of 5 and 50 keep even faint edges.
        Imgproc.Canny(cpy2, canny, 5,50, 3, false);

        Imgproc.adaptiveThreshold(cpy2, adaptive2, 255, Imgproc.THRESH_BINARY, Imgproc.ADAPTIVE_THRESH_MEAN_C, 11, 5);

        // After inversion dark features are 255; Core.add saturates at 255, so the sum works as a
        // union of thresholded marks and Canny edges.
        Core.bitwise_not(adaptive2, adaptive2);
        Core.add(adaptive2, canny, adaptive3);

        Mat lines = new Mat();
        // Accumulator steps of 1 pixel and 1 degree, 150 votes needed per line; each result is
        // (rho, theta) for x*cos(theta) + y*sin(theta) = rho.
        Imgproc.HoughLines(adaptive3, lines, 1, Math.PI/180, 150, 0, 0);
        // OpenCV 4 gives one line per row; the reading below takes one per column.
        if (!lines.empty()) lines = lines.t();
        cpy2.release();
        canny.release();
        adaptive3.release();
        adaptive2.release();


        float[] outArray = new float[2];

        // At most 200 lines are examined, which bounds the work in the later loops.
        int linesCount = Math.min(lines.cols(), 200);

        if (AppFlags.debugFlag) {
            System.out.println("Line count " + linesCount);
        }
        // Per-line arrays indexed in Hough order; rows for lines rejected below keep null or 0.
        Point[] lineStarts = new Point[linesCount];
        Point[] lineEnds = new Point[linesCount];
        double[] slopes = new double[linesCount];
        double[] heights = new double[linesCount];
        double[] angles = new double[linesCount];


        // Lines that survive clipping and deduplication; the five lists run in parallel, index j
        // describing the same line in each.
        ArrayList<Point> godLinesStarts = new ArrayList<>();
        ArrayList<Point> godLinesEnds = new ArrayList<>();
        ArrayList<Double> godLinesSlopes = new ArrayList<>();
        ArrayList<Double> godLinesHeights = new ArrayList<>();
        ArrayList<Double> godLinesAngles = new ArrayList<>();

        for (int i = 0; i < linesCount ; i++) {
            lines.get(0, i, outArray);

            float rho = outArray[0];
            float theta = outArray[1];


            Point j = new Point();
            Point j2 = new Point();
            double slope, heightDelta;

            if(theta != 0){
                // From x*cos + y*sin = rho follows y = -cos/sin * x + rho/sin; theta = pi/4 with
                // rho = 100 gives slope -1 and intercept 141.4.
                slope = -Math.cos(theta) / Math.sin(theta);
                heightDelta = rho / Math.sin(theta);

                // line as y = slope * x + heightDelta, sampled at the left and right image borders
                j.x = 0;

                j.y = slope * j.x + heightDelta;
                j2.x = src.width();
                j2.y = slope * j2.x + heightDelta;
            } else {//vertical line
                heightDelta = rho;//actually x
                // theta 0 means the line x = rho; a slope of 1000000 passes the steep tests
                // (|slope| > 0.5) and fails the flat ones (|slope| < 2).
                slope = 1000000;

                j.x = heightDelta;
                j.y = 0;
                j2.x = heightDelta;

                j2.y = src.height();

            }

            // the first two image borders that the line crosses give its visible segment
            Point[] points = new Point[]{intersectLeftEdge(j, j2, src.height()),
                    intersectBottomEdge(j, j2, src.width(), src.height()),
                    intersectRightEdge(j, j2, src.width(), src.height()),
                    intersectTopEdge(j, j2, src.width())};


            Point p1 = null;
            Point p2 = null;

            // Edges are tried left, bottom, right, top: the line y = 100 in a 300x400 image is
            // parallel to bottom and top, which give null, and yields (0,100) and (300,100).
            for (Point p: points) {
                if (p != null) {
                    if (p1 == null) {
                        p1 = p;
                    } else {
                        p2 = p;
                        break;
                    }
                }
            }
            // A line meeting fewer than two borders within their range has no visible segment and
            // is dropped from all later steps.
            if (p1 == null || p2 == null) {
                if (AppFlags.debugFlag) {
                    System.out.println("Faulty line ");
                }
                continue;
            } else {
                lineStarts[i] = p1;
                lineEnds[i] = p2;
                slopes[i] = slope;
                heights[i] = heightDelta;
                // atan gives an angle in radians between -pi/2 and pi/2; angleBetween folds
                // differences later.
                angles[i] = Math.atan(slope);
            }
            // Lines count as duplicates when both endpoints are closer than a twelfth of the
            // shorter image side, e.g. 25 pixels for 300x400.
            float mThreshold = Math.min(src.width(), src.height()) / 12f;

            // skip lines that are nearly identical to an already kept one
            boolean skip = false;
            for (int j1 = 0; j1 < godLinesStarts.size(); j1++) {
                if (distance(lineStarts[i], godLinesStarts.get(j1)) < mThreshold
                        && distance(lineEnds[i], godLinesEnds.get(j1)) < mThreshold
                        ) {
                    skip = true;
                    break;
                }

            }
            if (!skip) {
                            godLinesStarts.add(lineStarts[i]);
                godLinesEnds.add(lineEnds[i]);
                godLinesSlopes.add(slopes[i]);
                godLinesAngles.add(angles[i]);
                godLinesHeights.add(heights[i]);
            }
        }

        Mat lines2 = new Mat(src.size(), CvType.CV_8UC1, new Scalar(0,0,0,255));



        double red = 130;
        Scalar grayScalar = new Scalar(red, red, red, 255);
        for (int i = 0; i < linesCount; i++ ) {
            Imgproc.line(lines2, lineStarts[i], lineEnds[i], grayScalar, 10);
        }
        Scalar whiteScalar = new Scalar(255d, 255d, 255d, 255f);
        for (int i = 0; i < godLinesStarts.size(); i++) {

            Imgproc.line(lines2,godLinesStarts.get(i), godLinesEnds.get(i), whiteScalar, 5);
        }

        // for every border keep the best half of the lines, sorted by distance to that border
        int bufferRows = godLinesStarts.size() / 2 > 0 ? godLinesStarts.size() / 2 : 1;
        // Half the kept lines, at least 1, are ranked per border: seven kept lines give three
        // candidates each. Each row holds a line index and its score.
        double[][] leftArray = new double[bufferRows][2];
        int mCounter = 0;

        double[][] topArray = new double[bufferRows][2];
        int mCounterTop = 0;
        double[][] rightArray = new double[bufferRows][2];
        int mCounterRight = 0;
        double[][] bottomArray = new double[bufferRows][2];
        int mCounterBottom = 0;

        Point scratchPoint = new Point(0, 0);
        Point scratchPoint2 = new Point(0, src.height());
        // Cutoff score: once the list is full only scores below its current last entry are
        // inserted.
        double highestValue = Double.MAX_VALUE;
        // left border: steep lines
        for (int i = 0; i < godLinesStarts.size(); i++) {
            // Only lines steeper than slope 0.5 can be left or right borders; those with |slope|
            // between 0.5 and 2 qualify for all four.
            if (Math.abs(godLinesSlopes.get(i)) > 0.5) {
                double firstDistance;
                double secondDistance;

                // Endpoints are matched to the corners (0,0) and (0,height) in both orders and the
                // smaller sum kept, since a segment has no fixed direction; a line along the left
                // edge scores near 0.
                firstDistance = distance(godLinesStarts.get(i), scratchPoint);
                secondDistance = distance(godLinesEnds.get(i), scratchPoint2);
                firstDistance += secondDistance;

                secondDistance = distance(godLinesEnds.get(i), scratchPoint);
                secondDistance += distance(godLinesStarts.get(i), scratchPoint2);

                secondDistance = Math.min(firstDistance, secondDistance);
                if (secondDistance < highestValue) {
                    // If the list was full its worst entry dropped out, so the cutoff becomes the
                    // new last score; otherwise the list grew by one.
                    if (insertIntoTopList(mCounter, bufferRows, leftArray, i, secondDistance)) {
                        highestValue = leftArray[bufferRows - 1][1];
                    } else {
                        mCounter++;
                    }
                }
            }
        }

        // The same scoring against (0,0) and (width,0) ranks lines by closeness to the top edge.
        scratchPoint.x = 0;
        scratchPoint.y = 0;
        scratchPoint2.x = src.width();
        scratchPoint2.y = 0;
        highestValue = Double.MAX_VALUE;

        // top border: flat lines
        for (int i = 0; i < godLinesStarts.size(); i++) {
            if (Math.abs(godLinesSlopes.get(i)) < 2) {
                double firstDistance;
                double secondDistance;

                firstDistance = distance(godLinesStarts.get(i), scratchPoint);
                secondDistance = distance(godLinesEnds.get(i), scratchPoint2);
                firstDistance += secondDistance;

                secondDistance = distance(godLinesEnds.get(i), scratchPoint);
                secondDistance += distance(godLinesStarts.get(i), scratchPoint2);

                secondDistance = Math.min(firstDistance, secondDistance);
                if (secondDistance < highestValue) {
                    if (insertIntoTopList(mCounterTop, bufferRows, topArray, i, secondDistance)) {
                        highestValue = topArray[bufferRows - 1][1];
                    } else {
                        mCounterTop++;
                    }
                }
            }
        }

        // Right border: scored against (width,0) and (width,height).
        scratchPoint.x = src.width();
        scratchPoint.y = 0;
        scratchPoint2.x = src.width();
        scratchPoint2.y = src.height();
        highestValue = Double.MAX_VALUE;

        // right border: steep lines
        for (int i = 0; i < godLinesStarts.size(); i++) {
            if (Math.abs(godLinesSlopes.get(i)) > 0.5) {
                double firstDistance;
                double secondDistance;

                firstDistance = distance(godLinesStarts.get(i), scratchPoint);
                secondDistance = distance(godLinesEnds.get(i), scratchPoint2);
                firstDistance += secondDistance;

                secondDistance = distance(godLinesEnds.get(i), scratchPoint);
                secondDistance += distance(godLinesStarts.get(i), scratchPoint2);

                secondDistance = Math.min(firstDistance, secondDistance);
                if (secondDistance < highestValue) {
                    if (insertIntoTopList(mCounterRight, bufferRows, rightArray, i, secondDistance)) {
                        highestValue = rightArray[bufferRows - 1][1];
                    } else {
                        mCounterRight++;
                    }
                }
            }
        }

        // Bottom border: scored against (0,height) and (width,height).
        scratchPoint.x = 0;
        scratchPoint.y = src.height();
        scratchPoint2.x = src.width();
        scratchPoint2.y = src.height();
        highestValue = Double.MAX_VALUE;

        // bottom border: flat lines
        for (int i = 0; i < godLinesStarts.size(); i++) {
            if (Math.abs(godLinesSlopes.get(i)) < 2) {
                double firstDistance;
                double secondDistance;

                firstDistance = distance(godLinesStarts.get(i), scratchPoint);
                secondDistance = distance(godLinesEnds.get(i), scratchPoint2);
                firstDistance += secondDistance;

                secondDistance = distance(godLinesEnds.get(i), scratchPoint);
                secondDistance += distance(godLinesStarts.get(i), scratchPoint2);

                secondDistance = Math.min(firstDistance, secondDistance);
                if (secondDistance < highestValue) {
                    if (insertIntoTopList(mCounterBottom, bufferRows, bottomArray, i, secondDistance)) {
                        highestValue = bottomArray[bufferRows - 1][1];
                    } else {
                        mCounterBottom++;
                    }
                }
            }
        }

        // Index -1 marks a border with no line chosen; corners are intersected only when all four
        // are set.
        double highestArea = 0;

        int leftIndex = -1;
        int topIndex = -1;
        int rightIndex = -1;
        int bottomIndex = -1;

        // try every combination of candidates and keep the largest plausible quadrilateral
        for (int i = 0; i < mCounter; i++) {
            // The index is stored as a double in the score arrays and cast back here.
            int leftPointIndex = (int)leftArray[i][0];
            double leftPointAngle = godLinesAngles.get(leftPointIndex);
            for (int j =0; j < mCounterTop; j++) {
                int topPointIndex = (int)topArray[j][0];

                // One line can rank for several borders, so combinations that reuse a line are
                // skipped.
                if (topPointIndex != leftPointIndex) {
                    double topPointAngle = godLinesAngles.get(topPointIndex);
                    for (int k = 0; k < mCounterRight; k++) {
                        int rightPointIndex = (int)rightArray[k][0];
                        if (rightPointIndex != leftPointIndex && rightPointIndex != topPointIndex) {
                            double rightPointAngle = godLinesAngles.get(rightPointIndex);
                            for (int l = 0; l < mCounterBottom; l++) {
                                int bottomPointIndex = (int)bottomArray[l][0];
                                if (bottomPointIndex != leftPointIndex && bottomPointIndex != topPointIndex && bottomPointIndex != rightPointIndex) {
                                    double bottomPointAngle = godLinesAngles.get(bottomPointIndex);

                                    // Corners come from adjacent pairs in the order left/bottom,
                                    // bottom/right, right/top, top/left, matching the final corner
                                    // order; each is cloned at once because lineIntersection
                                    // returns the same static Point every time.
                                    Point leftTop = lineIntersection(godLinesStarts.get(leftPointIndex), godLinesEnds.get(leftPointIndex),
                                            godLinesStarts.get(bottomPointIndex), godLinesEnds.get(bottomPointIndex)).clone();

                                    Point bottomLeft = lineIntersection(godLinesStarts.get(bottomPointIndex), godLinesEnds.get(bottomPointIndex),
                                            godLinesStarts.get(rightPointIndex), godLinesEnds.get(rightPointIndex)).clone();
                                    Point bottomRight = lineIntersection(godLinesStarts.get(rightPointIndex), godLinesEnds.get(rightPointIndex),
                                            godLinesStarts.get(topPointIndex), godLinesEnds.get(topPointIndex)).clone();
                                    Point topRight = lineIntersection(godLinesStarts.get(topPointIndex), godLinesEnds.get(topPointIndex),
                                            godLinesStarts.get(leftPointIndex), godLinesEnds.get(leftPointIndex)).clone();

                                    // Parallel pairs yield (-1,-1), which fails the inside test;
                                    // isDegenerateQuad then requires the corners to keep their
                                    // left/right and top/bottom order.
                                    if (!isInsideImage(leftTop, bottomLeft, bottomRight, topRight, src.width(), src.height()) || isDegenerateQuad(leftTop, bottomLeft, bottomRight, topRight)) {
                                        continue;
                                    }

                                    double skewScore = quadSkewScore(leftTop, bottomLeft, bottomRight, topRight);

                                    double angle = minAngle(leftPointAngle, topPointAngle, rightPointAngle, bottomPointAngle);
                                    double area = quadArea(leftTop, bottomLeft, bottomRight, topRight);
                                    // A set wins only with opposite sides within 4:1, a side ratio
                                    // within 0.6 of 1.4142, every adjacent pair of lines more than
                                    // 30 degrees apart, and a larger area than any earlier winner,
                                    // so ties keep the earlier set.
                                    if (skewScore != Double.MAX_VALUE && skewScore < 0.6 && angle > 30 && highestArea < area) {
                                        highestArea = area;
                                        leftIndex = leftPointIndex;
                                        topIndex = topPointIndex;
                                        rightIndex = rightPointIndex;
                                        bottomIndex = bottomPointIndex;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


        double white = 255d;
        Scalar whiteLineScalar = new Scalar(white, white, white, 255f);

        int lineThickness = 20;

        if (leftIndex == -1) {
            if (AppFlags.debugFlag) {
                System.out.println("No left line found.");
            }
        } else {
            Imgproc.line(lines2,godLinesStarts.get(leftIndex), godLinesEnds.get(leftIndex), whiteLineScalar, lineThickness);
        }

        if (topIndex == -1) {
            if (AppFlags.debugFlag) {
                System.out.println("No top line found.");
            }
        } else {
            Imgproc.line(lines2,godLinesStarts.get(topIndex), godLinesEnds.get(topIndex), whiteLineScalar, lineThickness);
        }

        if (rightIndex == -1) {
            if (AppFlags.debugFlag) {
                System.out.println("No right line found.");
            }
        } else {
            Imgproc.line(lines2,godLinesStarts.get(rightIndex), godLinesEnds.get(rightIndex), whiteLineScalar, lineThickness);
        }

        if (bottomIndex == -1) {
            if (AppFlags.debugFlag) {
                System.out.println("No bottom line found.");
            }
        } else {
            Imgproc.line(lines2,godLinesStarts.get(bottomIndex), godLinesEnds.get(bottomIndex), whiteLineScalar, lineThickness);
        }

        Point bottomLeftCorner;
        Point bottomRightCorner;
        Point topRightCorner;
        Point topLeftCorner;
        // Corners are built in the eight-float order: left/bottom, bottom/right, right/top,
        // top/left.
        if (leftIndex != -1 && topIndex != -1 && rightIndex != -1 && bottomIndex != -1) {
            bottomLeftCorner = lineIntersection(godLinesStarts.get(leftIndex), godLinesEnds.get(leftIndex),
                    godLinesStarts.get(bottomIndex), godLinesEnds.get(bottomIndex)).clone();
            bottomRightCorner = lineIntersection(godLinesStarts.get(bottomIndex), godLinesEnds.get(bottomIndex),
                    godLinesStarts.get(rightIndex), godLinesEnds.get(rightIndex)).clone();
            topRightCorner = lineIntersection(godLinesStarts.get(rightIndex), godLinesEnds.get(rightIndex),
                    godLinesStarts.get(topIndex), godLinesEnds.get(topIndex)).clone();
            topLeftCorner = lineIntersection(godLinesStarts.get(topIndex), godLinesEnds.get(topIndex),
                    godLinesStarts.get(leftIndex), godLinesEnds.get(leftIndex)).clone();
        } else {
            // fall back to the whole image
            bottomLeftCorner = new Point(0, src.height());
            bottomRightCorner = new Point(src.width(), src.height());
            topRightCorner = new Point(src.width(), 0);
            topLeftCorner = new Point(0, 0);
        }

        // corners relative to the image size
        float[] corners = new float[] {
                (float) bottomLeftCorner.x / src.width(), (float) bottomLeftCorner.y / src.height(),
                (float) bottomRightCorner.x / src.width(), (float) bottomRightCorner.y / src.height(),
                (float) topRightCorner.x / src.width(), (float) topRightCorner.y / src.height(),
                (float) topLeftCorner.x / src.width(), (float) topLeftCorner.y / src.height()
        };
        // The fractions, e.g. 0,1, 1,1, 1,0, 0,0 for the whole-image fallback, no longer depend on
        // src, so it can be released; after a conversion it is the grayscale copy.
        src.release();
        return corners;
    }

    /**
     * True only when all four points lie within 0..width and 0..height, borders included, as both
     * margins are 0; this also rejects the (-1,-1) parallel-line marker.
     */
    private static boolean isInsideImage(Point a, Point b, Point c, Point d, int width, int height) {
        float widthThreshold = 0.00f;
        float heightThreshold = 0.00f;
        widthThreshold *= width;
        heightThreshold *= height;
        if (
                a.x < 0 - widthThreshold || a.x > width + widthThreshold ||
                        a.y < 0 - heightThreshold || a.y > height + heightThreshold ||
                 b.x < 0 - widthThreshold || b.x > width + widthThreshold ||
                 b.y < 0 - heightThreshold || b.y > height + heightThreshold ||
                 c.x < 0 - widthThreshold || c.x > width + widthThreshold ||
                 c.y < 0 - heightThreshold || c.y > height + heightThreshold ||
                 d.x < 0 - widthThreshold || d.x > width + widthThreshold ||
                 d.y < 0 - heightThreshold || d.y > height + heightThreshold

        ) {

            return false;
        }

        return true;
    }

    /**
     * Smallest angle in degrees between each line and the next one around the quad; 90 is the most
     * angleBetween returns, so it is the start value.
     */
    private static double minAngle(double leftPointAngle, double topPointAngle, double rightPointAngle, double bottomPointAngle) {
        double minimum = 90;
        double tmp = angleBetween(leftPointAngle, topPointAngle);
        if (tmp < minimum) minimum = tmp;
        tmp = angleBetween(topPointAngle, rightPointAngle);
        if (tmp < minimum) minimum = tmp;
        tmp = angleBetween(rightPointAngle, bottomPointAngle);
        if (tmp < minimum) minimum = tmp;
        tmp = angleBetween(bottomPointAngle, leftPointAngle);
        if (tmp < minimum) minimum = tmp;
        return minimum;
    }

    /**
     * Requires a left of b, a below d (larger y), c right of d and c above b; with the caller's
     * a=left/bottom, b=bottom/right, c=right/top, d=top/left this asks for bottom-left,
     * bottom-right, top-right, top-left placement.
     */
    private static boolean isDegenerateQuad(Point a, Point b, Point c, Point d){
        return a.x >= b.x || a.y <= d.y
                || c.x <= d.x
                || c.y >= b.y;
    }

    /**
     * Returns Double.MAX_VALUE when either pair of opposite sides (a-b with d-c, a-d with b-c)
     * differs by more than 4:1. Otherwise the longer pair average is divided by the shorter and
     * the distance of that ratio from 1.4142 returned: a 200x300 rectangle gives 1.5 and 0.086, a
     * square 0.414, and 100x250 gives 2.5 and 1.086, over the caller's 0.6 limit.
     */
    private static double quadSkewScore (Point a, Point b, Point c, Point d) {
        double longTop = distance(a, b);
        double shortTop = distance(d, c);
        double longLeft = distance(a, d);
        double shortLeft = distance(b, c);
        double skewScore = 0;

        if(longTop>shortTop){
            skewScore = longTop / shortTop;
        } else{
            skewScore = shortTop / longTop;
        }
        if(skewScore > 4.0) return Double.MAX_VALUE;
        if(longLeft>shortLeft){
            skewScore = longLeft / shortLeft;
        } else{
            skewScore = shortLeft / longLeft;
        }
        if(skewScore > 4.0) return Double.MAX_VALUE;
        double horizontalAvg = (longTop + shortTop)/2;
        double verticalAvg = (longLeft + shortLeft)/2;

        if (horizontalAvg > verticalAvg) {
            skewScore = horizontalAvg / verticalAvg;

        } else {
            skewScore = verticalAvg / horizontalAvg;
        }
        // distance of the side ratio from sqrt(2)
        double tolerance = 1.4142;
        return Math.abs(tolerance - skewScore);
    }

    /**
     * Mean width times mean height: exact for rectangles, e.g. 60000 for 200x300, only an estimate
     * for skewed quads, and used only to compare candidates.
     */
    private static double quadArea(Point a, Point b, Point c, Point d) {
        double width1 = distance(a, b);
        double width2 = distance(d, c);
        double height1 = distance(a, d);
        double height2 = distance(b, c);
        double s1 = (width1 + width2) / 2;
        double s2 = (height1 + height2)/2;
        return s1 * s2;
    }

    /**
     * Length of edge start, from point start to point start+1 in a flat x,y array; the modulo
     * wraps the last edge, so with eight floats start 3 reads indices 6,7 and 0,1.
     */
    private static float segmentLength(int start, float[] buffer) {
        int end = start + 1;

        start = start*2;
        end = end*2;

        // Length of the edge from this corner to the next one
        float x = buffer[start] - buffer[end% buffer.length];
        float y = buffer[start+1] - buffer[(end+1)% buffer.length];

        return (float) Math.sqrt(Math.pow(x, 2)+Math.pow(y,2));

    }

    /**
     * Returns a new array with even indices multiplied by maxX and odd ones by maxY, turning
     * fraction pairs into pixel positions; the input is left unchanged.
     */
    private static float[] scalePoints(float[] buffer, float maxX, float maxY) {
        float[] copy = new float[buffer.length];

        for (int i = 0; i < buffer.length; i+=2) {
            copy[i] = buffer[i] * maxX;
            copy[i+1] = buffer[i+1] * maxY;
        }
        return copy;
    }


    /**
     * Writes a colour copy of the image, cropped to corners, to a new MediaStorage path and
     * records that path and the corners on scanPage. With corners null the image is written
     * uncropped and the page gets the whole-image corners 0,1,1,1,1,0,0,0, the detector's fallback
     * layout. Returns false only when the grayscale read yields an empty Mat.
     */
    public static boolean saveDeskewedCopy(String detectImageLocation, ScanPage scanPage, float[] corners) {
        Mat resource = Imgcodecs.imread(detectImageLocation, Imgcodecs.IMREAD_GRAYSCALE);

        boolean result = true;
        if (resource.empty()) {
            resource.release();
            result = false;
        } else {
            Mat scaled = new Mat(resource.rows() / 3, resource.cols() / 3, resource.type());

            Imgproc.resize(resource, scaled, scaled.size(), 0, 0, Imgproc.INTER_AREA);
            resource.release();
            float[] cropCorners = corners;
            if (corners == null) {
                cropCorners = new float[]{0,1,1,1,1,0,0,0};
            }

            // Read again in colour for the saved copy; cropPerspective releases this Mat and
            // returns the crop.
            resource = Imgcodecs.imread(detectImageLocation);
            if (corners != null) {
                // Aspect ratio -1 keeps the shorter-edge size with no ratio applied.
                resource = cropPerspective(resource, cropCorners, -1, null);
            }
            String transformedPath = MediaStorage.newPerspectiveImagePath();
            Imgcodecs.imwrite(transformedPath, resource);
            resource.release();

            scanPage.setSavedPath(transformedPath);
            scanPage.setMatrix(cropCorners);
            result = true;
        }
        return result;
    }

    /**
     * Shared scratch points: lineIntersection writes into intersection and the edge helpers into
     * startPoint and endPoint, so a result must be cloned before the next call.
     */
    static private Point intersection = new Point();
    static private Point startPoint = new Point();
    static private Point endPoint = new Point();


    /**
     * Intersects the infinite lines through a,b and c,d by the determinant formula and returns the
     * shared static Point, which the next call overwrites. For a=(0,0), b=(10,10), c=(0,10),
     * d=(10,0): determinant -200, crossAB 0, crossCD -100, giving (5,5).
     */
    private static Point lineIntersection( Point a, Point b, Point c, Point d) {
        double determinant = (a.x - b.x) * (c.y - d.y) - (a.y - b.y) * (c.x - d.x);


        if (determinant == 0) {
            // Parallel lines are marked with -1, -1
            intersection.x = -1;
            intersection.y = -1;
        } else {
            double crossAB = a.x * b.y - a.y * b.x;
            double crossCD = c.x * d.y - c.y * d.x;
            intersection.x = ((c.x - d.x) * crossAB - (a.x - b.x) * crossCD) / determinant;
            intersection.y = ((c.y - d.y) * crossAB - (a.y - b.y) * crossCD) / determinant;
        }
        return intersection;
    }

    /**
     * Absolute difference of two radian angles in degrees, folded to 0..90 because lines have no
     * direction: 80 and -85 degrees differ by 165, which becomes 15.
     */
    private static double angleBetween(double a, double b) {
        double answer = a>b ? (a-b): (b-a);
        answer = Math.abs(Math.toDegrees(answer));
        return answer > 90 ? 180 - answer : answer;
    }

    /**
     * Where the line through a,b meets the border x=0, or null when parallel or when y falls
     * outside 0..top; top is the image height here.
     */
    private static Point intersectLeftEdge(Point a, Point b, int top) {
        startPoint.x = 0;
        startPoint.y = 0;
        endPoint.x = 0;
        endPoint.y = top;
        Point c =  lineIntersection(a, b, startPoint, endPoint);
        if (c.x != -1 && !(c.y<0) && !(c.y>top)) {
            return c.clone();//Return a new point, because static object which can be overwritten
        } else {
            return null;
        }

    }

    /**
     * Same test against the border x=right, with y limited to 0..bottom.
     */
    private static Point intersectRightEdge(Point a, Point b, int right, int bottom) {
        startPoint.x = right;
        startPoint.y = 0;
        endPoint.x = right;
        endPoint.y = bottom;
        Point c =  lineIntersection(a, b, startPoint, endPoint);
        if (c.x != -1 && !(c.y<0) && !(c.y>bottom)) {
            return c.clone();
        } else {
            return null;
        }
    }

    /**
     * Border y=0; the parameter top carries the image width and bounds x to 0..top.
     */
    private static Point intersectTopEdge(Point a, Point b, int top) {
        startPoint.x = 0;
        startPoint.y = 0;
        endPoint.x = top;
        endPoint.y = 0;
        Point c =  lineIntersection(a, b, startPoint, endPoint);
        if (c.x != -1 && !(c.x<0) && !(c.x>top)) {
            return c.clone();
        } else {
            return null;
        }
    }

    /**
     * Border y=bottom, with x limited to 0..right.
     */
    private static Point intersectBottomEdge(Point a, Point b, int right, int bottom) {
        startPoint.x = 0;
        startPoint.y = bottom;
        endPoint.x = right;
        endPoint.y = bottom;
        Point c =  lineIntersection(a, b, startPoint, endPoint);
        if (c.x != -1 && !(c.x<0) && !(c.x>right)) {
            return c.clone();
        } else {
            return null;
        }
    }

    private static double distance(Point a, Point b) {
        return Math.sqrt(Math.pow((a.x-b.x),2d) + Math.pow((a.y-b.y),2d));
    }

    /**
     * Inserts the value into the ascending list; returns true when the list was
     * already full, in which case the largest value falls off the end.
     */
    private static boolean insertIntoTopList(int myCounter, int maxSize, double[][] array, int mPair, double value) {
        // Not full: the carried value walks the filled rows, swapping with each larger entry, and
        // whatever is carried at the end goes into row myCounter, so rows stay ascending.
        if (myCounter < maxSize) {
            for (int n = 0; n < myCounter; n++) {
                if (array[n][1] > value) {
                    double temp = array[n][0];
                    double temp2 = array[n][1];
                    array[n][0] = mPair;
                    array[n][1] = value;
                    mPair = (int) temp;
                    value = temp2;
                }
            }
            array[myCounter][0] = mPair;
            array[myCounter][1] = value;
            return false;
        } else {

            // Full (callers stop counting, so myCounter equals maxSize): the same pass, but the
            // value carried out of the last row, the largest, is discarded; scores 2,5,9 with
            // value 4 become 2,4,5 and 9 drops.
            for (int n = 0; n < myCounter; n++) {
                if (array[n][1] > value) {
                    double temp = array[n][0];
                    double temp2 = array[n][1];
                    array[n][0] = mPair;
                    array[n][1] = value;
                    mPair = (int) temp;
                    value = temp2;
                }
            }
            return true;
        }
    }
}
