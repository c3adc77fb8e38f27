/*
 * Static helpers that load, decode, rotate and tone-adjust images, working either on Android
 * Bitmaps or on OpenCV Mats. The file loaders first read only the image bounds, then either choose
 * a sample size or hand off to a capped, scaled load, and finally decode, crop and rotate. Bitmap
 * rotation uses a Matrix, while Mat rotation uses transpose-and-flip. Several methods recycle or
 * release the image they were given, so callers must stop using their input. The color adjustment
 * builds its filter from three static ColorMatrix objects that every call shares and overwrites.
 */
package si.evlarix.myscans.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.res.DrawableIds;

public class ImageUtils {
	
	/**
	 * Rotate bitmap
	 * */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		// An orientation of 0 returns the same instance, so callers compare references before
		// recycling the old bitmap.
		if(orientation != 0) {
			 bitmap = Bitmap.createBitmap(bitmap , 0, 0, 
					 bitmap.getWidth(), bitmap.getHeight(), 
					 matrix, false);
		}
	    return bitmap;
	}
	
	
	/**
	 * Rotate bitmap using jni
	 * */
	public static Bitmap rotateBitmapMat(Bitmap bitmap, int rotAngle, Config conf) {
		
		
		if(rotAngle != 0) {
			// convert input image to Mat
			final Mat image = new Mat();
			Utils.bitmapToMat(bitmap, image);
			// The input bitmap is recycled as soon as its pixels are copied, so the caller's
			// reference is dead after this call when the angle is nonzero.
			bitmap.recycle();
	        
	        // rotate image if necessary
	        Mat rotated = rotateMat(image, rotAngle);
	        
		    // save image
	    	bitmap = Bitmap.createBitmap(rotated.width(), rotated.height(), conf);
		    Utils.matToBitmap(rotated, bitmap);
	        // The pixels now live in the new bitmap, so the native Mat memory can be freed.
	        rotated.release();
		}
	    return bitmap;
	}
	
	/**
	 * Decode bytes into Mat
	 * */
	public static Mat decodeImage(byte[] data) {
        // The encoded bytes are wrapped as a single-row 8-bit Mat so imdecode can parse them, and
        // this temporary is released once decoding is done.
        Mat img = new Mat(1, data.length, CvType.CV_8UC1);
        img.put(0, 0, data);
        Mat decoded = Imgcodecs.imdecode(img, Imgcodecs.IMREAD_COLOR);
        img.release();
        
        // Undecodable data yields an empty Mat, and any unexpected channel count is also rejected
        // with null.
        if(decoded.empty() || decoded.channels() < 3 || decoded.channels() > 4) {
        	return null;
        }
        
        // OpenCV decodes in BGR order, and this swaps the channels to RGB in place.
        Imgproc.cvtColor(decoded, decoded, Imgproc.COLOR_BGR2RGB);
        return decoded;
	}
	
	/**
	 * load mat from image file
	 * */
	public static Mat loadImageMat(String file, int orientation, boolean color) {
		// The file is always read as three-channel color, so the color flag only decides whether
		// the channels are swapped from BGR to RGB.
		Mat img = Imgcodecs.imread(file, Imgcodecs.IMREAD_COLOR);
		if( color ){
			Imgproc.cvtColor(img, img, Imgproc.COLOR_BGR2RGB);
		}
		// rotateMat releases the loaded Mat whenever it has to rotate, so only the returned Mat is
		// valid.
		img = rotateMat(img, orientation);
		return img;
	}
	
	/**
	 * Load scaled bitmap from given file
	 * */
	public static Bitmap loadScaledBitmap(String file, float outWidth, float outHeight, int orientation)
	{
		// This is a FIT_IN shortcut, so the whole image is kept and nothing is cropped.
		return loadScaledBitmapWithMode(file, outWidth, outHeight, ScaleMode.FIT_IN, orientation);
	}	
	
	/**
	 * load bitmap from image file
	 * */
	public static Bitmap loadScaledBitmapWithMode(String file, float outWidth, float outHeight, ScaleMode scaleMode, int orientation) {
		
		Bitmap bitmap = null;
		
		//decode just bounds
		if(file != null) {
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(file, options);
			// Zero bounds mean the header could not be read, so nothing is decoded.
			if(options.outWidth == 0 || options.outHeight == 0) return null;
			
			// Comparing the image and box aspect ratios decides which side limits the scaling.
			float imgAR = (float)options.outWidth / (float)options.outHeight;
			float viewAR = outWidth / outHeight;
			
			//Calculate the scale factor
			if (scaleMode == ScaleMode.FIT_IN) {
				//find the smallest factor to put the image fit into the box
				if (viewAR < imgAR) {
					// Example: a 4000x3000 image (ratio 1.33) in a 1000x1000 box (ratio 1.0) takes
					// this branch, giving 4000/1000 = 4 and a decode of about 1000x750, which fits
					// the box. The cast truncates, and the decoder may also round down to a power
					// of two.
					options.inSampleSize = (int)((float)options.outWidth / outWidth);
				} else {
					options.inSampleSize = (int)((float)options.outHeight / outHeight);
				}
			} else if (scaleMode == ScaleMode.FULL_AREA) {
				//find the largest factor so the box is filled up by the image.
				if (viewAR < imgAR) {
					// Example: the same 4000x3000 image filling a 1000x1000 box gives 3000/1000 =
					// 3. The decoder may round this down to 2, giving 2000x1500, which still
					// covers the box in both dimensions.
					options.inSampleSize = (int)((float)options.outHeight / outHeight);
				} else {
					options.inSampleSize = (int)((float)options.outWidth / outWidth);
				}
			}
			// decode image data with given scale factor
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inMutable = true;
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// RGB_565 drops alpha and uses half the memory of ARGB_8888.
				options.inPreferredConfig = Config.RGB_565;
				bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
				
				//Crop the bitmap to the aspect ratio of the view (box)
				Rect cropRect = null;
				if (scaleMode == ScaleMode.FIT_IN) {
					//There is no need to crop
				} else if (scaleMode == ScaleMode.FULL_AREA) {
					//Crop the bitmap to the needed aspect ratio
					cropRect = new Rect();
					float cropWidth;
					float cropHeight;
					// After a real decode, outWidth and outHeight hold the sampled size. Example:
					// for a 2000x1500 decode in a square box, the crop is 1500x1500 with left 250,
					// top 0, right 1750 and bottom 1500, centred horizontally.
					if (viewAR < imgAR) {
						cropHeight = options.outHeight;
						cropWidth = cropHeight * viewAR;
					} else {
						cropWidth = options.outWidth;
						cropHeight = cropWidth / viewAR;
					}
					cropRect.left = Math.round((options.outWidth - cropWidth) / 2);
					cropRect.top = Math.round((options.outHeight - cropHeight) / 2);
					cropRect.right = Math.round(cropWidth + cropRect.left);
					cropRect.bottom = Math.round(cropHeight + cropRect.top);
				}
					
				if (cropRect != null) {
					bitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
				}
				//rotate bitmap if needed
				orientation %= 360;
				// The modulo keeps the sign, so -90 stays -90, which rotateBitmap accepts
				// directly.
				if(orientation != 0) {
					Bitmap tBitmap = rotateBitmap(bitmap, orientation);
					// The old bitmap is recycled only when rotation actually produced a new
					// instance.
					if(bitmap != tBitmap)
						bitmap.recycle();
					bitmap = tBitmap;
				}
			} catch(Exception e) {
				// On any failure the method returns whatever bitmap was assigned so far, which may
				// be null.
				e.printStackTrace();
			} finally {
				// The stream is closed on every path, including the early null return that happens
				// before the stream is opened.
				if (in != null)
					{try {in.close();} catch (IOException e) {e.printStackTrace();}}
			}
		}
		return bitmap;
	}
	
	/**
	 * load bitmap from image file, restrict the maximum size of preview bitmap
	 * */
	public static Bitmap loadBitmapCapped(String file, Config conf, int orientation) {
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inPreferredConfig = conf;
		    options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
			// Images larger than the texture limit on either side are loaded scaled to fit a
			// MAX_TEXTURE_SIZE square instead, which reopens the file and produces RGB_565 rather
			// than conf.
			if(options.outWidth > AppLimits.MAX_TEXTURE_SIZE || options.outHeight > AppLimits.MAX_TEXTURE_SIZE) {
				bitmap = loadScaledBitmap(file, AppLimits.MAX_TEXTURE_SIZE, AppLimits.MAX_TEXTURE_SIZE, orientation);
				return bitmap;
			}
			options.inJustDecodeBounds = false;
			options.inMutable = true;
			bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
			//rotate bitmap if needed
			orientation %= 360;
			if(orientation != 0) {
				// This rotation goes through OpenCV and returns a bitmap in conf, having already
				// recycled the input.
				Bitmap tBitmap = rotateBitmapMat(bitmap, orientation, conf);
				if(bitmap != tBitmap)
					bitmap.recycle();
				bitmap = tBitmap;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				{try {in.close();} catch (IOException e) {e.printStackTrace();}}
		}
		return bitmap;
	}
	
	/**
	 * Get the bitmap width from file without inflating
	 * */
	public static int getImageWidth(String file) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file, options);
	    // Each call parses the file header on its own, so reading both dimensions costs two header
	    // reads.
	    return options.outWidth;
	}
	
	/**
	 * Get the bitmap height from file without inflating
	 * */
	public static int getImageHeight(String file) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file, options);
	    return options.outHeight;
	}
	
	/**
	 * Create cancel icon
	 * */
	public static Bitmap createCancelIcon(Context context) {
		Drawable cancelIcon = context.getResources().getDrawable(DrawableIds.camera_cancel_icon);
		Bitmap bitmap = Bitmap.createBitmap(cancelIcon.getIntrinsicWidth(), cancelIcon.getIntrinsicHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bitmap is cleared to fully transparent before the icon is drawn onto it.
		canvas.drawColor(0);
		// The alpha 0x96 is 150 of 255. The lighting filter keeps red, scales green and blue by
		// 0xaa/0xff, and so tints the icon toward red.
		cancelIcon.setAlpha(0x96);
		cancelIcon.setColorFilter(new LightingColorFilter(0xffffaaaa, 0x00000001));
		cancelIcon.setBounds(0, 0, cancelIcon.getIntrinsicWidth(), cancelIcon.getIntrinsicHeight());
		cancelIcon.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Rotate mat using jni
	 * */
	public static Mat rotateMat(Mat image, int orientation) {
        // rotate image if necessary
        orientation = (orientation + 360) % 360;
        // Adding 360 before the modulo maps negative angles into range, so -90 becomes 270.
        if( orientation != 0) {
        	Size timgS = image.size();
        	// Quarter turns swap width and height.
        	if(orientation == 90 || orientation == 270)  timgS = new Size(image.height(), image.width());
        	 Mat timg = new Mat(timgS, image.type());
        	 if(orientation == 90 || orientation == 270) {	
        		 // A transpose followed by a flip around the y axis (code 1) rotates clockwise by
        		 // 90, while a flip around the x axis (code 0) gives the 270 rotation.
        		 Core.transpose(image, timg);
        		 if (orientation == 90) {
        			 Core.flip(timg, timg, 1);
        		 } else {
        			 Core.flip(timg, timg, 0);
        		 }
        	 } else if(orientation == 180) {
        		 // Flipping around both axes is the same as a half turn.
        		 Core.flip(image, timg, 1);
        		 Core.flip(timg, timg, 0);
        	 }
		    // The input Mat is released, so callers must use only the returned Mat.
		    image.release();
		    image = timg;
        }
        return image;
	}
	
	
	/**
	 * These matrices are shared by every call and are overwritten by createAdjustmentFilter before
	 * each use.
	 */
	private static ColorMatrix saturationMatrix;
	private static ColorMatrix contrastMatrix;	
	private static ColorMatrix combinedMatrix;
	
	
	static {
		// Each matrix starts as the 4x5 identity, so untouched entries leave colors unchanged.
		saturationMatrix = new ColorMatrix(new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,
		});
		contrastMatrix = new ColorMatrix(new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,
		});
		combinedMatrix = new ColorMatrix(new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,
		});
	}
	
	public static Bitmap applyColorAdjustment(Bitmap img, float contrast, float saturation) {
		
		ColorMatrixColorFilter filter = createAdjustmentFilter(contrast, saturation);
		
		// The result is a new bitmap with the same size and config, and the input is left
		// untouched.
		Bitmap retImg=Bitmap.createBitmap(img.getWidth(), img.getHeight(), img.getConfig());
		Canvas canvas = new Canvas(retImg);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
		canvas.drawBitmap(img, 0, 0, paint);
		return retImg;
	}	
	
	public static ColorMatrixColorFilter createAdjustmentFilter(float contrast, float saturation) {
        //Shift the color channels by an offset derived from the selected saturation
        float offset = 1.5f * saturation;
        float[] saturationArray = saturationMatrix.getArray();
        saturationArray[4] = offset;
        saturationArray[9] = offset;
        saturationArray[14] = offset;
        saturationMatrix.set(saturationArray);        
        
        //Create the contrast matrix based on the selected contrast
        float scale = contrast / 100f + 1f;
        float translate = 128f * (1f - scale);
        float[] contrastArray = contrastMatrix.getArray();
        contrastArray[0] = scale;
        contrastArray[4] = translate;
        contrastArray[6] = scale;
        contrastArray[9] = translate;
        contrastArray[12] = scale;
        contrastArray[14] = translate;
        
        // Resetting to identity and then post-concatenating means the offset is applied first and
        // the contrast stretch second.
        combinedMatrix.reset();
        combinedMatrix.postConcat(saturationMatrix);
        combinedMatrix.postConcat(contrastMatrix);
        
        return new ColorMatrixColorFilter(combinedMatrix);
    }	
}
