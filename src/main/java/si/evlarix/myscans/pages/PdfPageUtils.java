/*
 * Rasterizes pages of a radaee PDF document and places images into PDF pages. renderPageScaled and
 * savePageToFile share one tiling scheme: a 200×200 DIB from Global.dibGet is drawn one tile at a
 * time through a Matrix shifted by the tile origin. Each tile is copied into an Android bitmap and
 * then into the full result, either a Canvas-backed Bitmap or an OpenCV Mat, and any non-zero
 * rotation is applied last. exportPages renders each page of the document at pdfPath to a JPEG in
 * dir. writeImagePdf draws sourceImg onto every page of the document at docPath.
 */
package si.evlarix.myscans.pages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.myscans.imaging.ScaleMode;

public class PdfPageUtils
{

    public static Bitmap renderPage(com.radaee.pdf.Document source, int srcPage, float width, float height, int rotation, Bitmap.Config type){
        return renderPageScaled(source, srcPage,width,height,rotation, ScaleMode.FIT_IN,type);
    }

    public static Bitmap renderPageScaled(com.radaee.pdf.Document source, int srcPage, float width, float height, int rotation, ScaleMode mode, Bitmap.Config type){
        // Returns null for non-positive bounds or when source.a() is false.
        if(width <= 0 || height <= 0 || !source.a()) return null;
        
        final int TILE = 200;
        int DIB_OPT = 0;
        int w,h;
        
        float pdfA = source.b(srcPage)/source.c(srcPage);
        float boundsA = width/height;
        // FIT_IN keeps the ratio pdfA inside the bounds. Example: bounds 400×300 (boundsA 1.33)
        // with pdfA 0.75 take the else branch, giving w = 300 × 0.75 = 225 and h = 300.
        if(mode == ScaleMode.FIT_IN){
            if(boundsA < pdfA){
                w = (int)width;
                h = (int)(width/pdfA);
            }
            else{ 
                w = (int)(height*pdfA);
                h = (int) height;
            }
        }
        else if(mode == ScaleMode.FULL_AREA){
                w = (int)width;
                h = (int)height;
        }
        else{ 
            w=0;
            h=0;
        }
        // Ceiling division, e.g. w = 450 gives 3 tile columns; the last one starts at 400 and the
        // canvas clips what lies past 450.
        int numX = ((int) w + TILE - 1) / TILE;
        int numY = ((int) h + TILE - 1) / TILE;
        int i, j, k, l;
        com.radaee.pdf.Matrix mat;
        float dx, dy, scale = 0;
        
        if(mode == ScaleMode.FIT_IN){
            scale = w / source.b(srcPage);
            dx = 0;
            dy = 0;
        }
        else if(mode == ScaleMode.FULL_AREA){
            Rect b = new Rect();
            float srcW, srcH;
            // Picks a source rectangle with the bounds' ratio boundsA, centred on the page, so
            // that srcW maps onto the full output width.
            if(boundsA < pdfA){
                srcH = source.c(srcPage);
                srcW = srcH*boundsA;
            }
            else{ 
                srcW = source.b(srcPage);
                srcH = srcW/boundsA;
            }
            b.left = Math.round((source.b(srcPage) - srcW)/2);
            b.top  = Math.round((source.c(srcPage) - srcH)/2);
            b.right = Math.round(b.left + srcW);
            b.bottom = Math.round(b.top + srcH);
            scale = w / srcW;
            dx = -b.left * scale;
            // dx moves the crop's left edge to x 0; dy is added rather than subtracted because the
            // y axis is scaled by -scale in the tile matrix.
            dy = b.top * scale;
        }
        else{ 
            dx = 0;
            dy = 0;
        }
        
        Bitmap bmp_tile = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.ARGB_8888);;
        Bitmap bmp_res = Bitmap.createBitmap(w, h, type);
        // -1 is 0xFFFFFFFF, opaque white, so anything the page does not cover stays white.
        bmp_tile.eraseColor(-1);
        bmp_res.eraseColor(-1);
        Canvas canvas = new Canvas(bmp_res);
        
        Page page = source.a(srcPage);
        if( page == null ) return null;
        
        // One DIB serves every tile and is freed once after the loop.
        int draw = Global.dibGet(DIB_OPT, TILE, TILE);
        
        for( i = 0; i < numX; i++ )
            {
                k = i * TILE;
                for( j = 0; j < numY; j++ )
                    {
                        l = j * TILE;
                        // Cleared before every tile so the parts of edge tiles beyond the page
                        // stay white rather than holding the previous tile.
                        bmp_tile.eraseColor(-1);
                        // Scale on x and -scale on y, offset by -k and h - l, so the tile at (i,
                        // j) gets the part of the page whose pixel origin is (k, l).
                        mat = new com.radaee.pdf.Matrix(scale, -scale, -k + dx, h - l + dy);
                        page.a(draw);
                        page.a(draw, mat);
                        mat.a();
                        int bmp_ptr = Global.lockBitmap(bmp_tile);
                        Global.drawToBmp(bmp_ptr, draw, 0, 0);
                        Global.unlockBitmap(bmp_tile, bmp_ptr);
                        // Edge tiles that reach past bmp_res are clipped by the canvas.
                        canvas.drawBitmap(bmp_tile, k, l, null);
                    }
            }
        Global.dibFree(draw);
        page.a();
        bmp_tile.recycle();
        bmp_tile = null;
        // Java % keeps the sign, so -90 stays -90 here.
        int rot = rotation % 360;
        if(rot != 0){
            Bitmap tmp = ImageUtils.rotateBitmap(bmp_res,rot);
            // rotateBitmap may hand back the same bitmap; only a new one causes the old one to be
            // recycled.
            if(bmp_res != tmp){
                bmp_res.recycle();
                bmp_res = tmp;
            }
        }
        return bmp_res;
    }


    // Renders the page tile by tile into a Mat and saves it to the given path
    public static boolean savePageToFile(com.radaee.pdf.Document source, int srcPage, int rotation, String path){
        long startTime = System.currentTimeMillis();

        // The bounds are read from the page itself, so scale is (int)width / width: 1 for a whole
        // width, and about 0.9995 for a width of 595.3, which truncates to 595.
        float width = source.b(srcPage);
        float height = source.c(srcPage);

        if(width <= 0 || height <= 0 || !source.a()) return false;
        final int TILE = 200;
        final int DIB_OPT = 0;
        int w, h;

        float pdfA = source.b(srcPage)/source.c(srcPage);
        float boundsA = width/height;

        w = (int)width;
        h = (int)height;

        int numX = ((int) w + TILE - 1) / TILE;
        int numY = ((int) h + TILE - 1) / TILE;
        int i, j, k, l;
        com.radaee.pdf.Matrix mat;
        float dx, dy, scale = 0;

        scale = w / source.b(srcPage);
        dx = 0;
        dy = 0;

        Bitmap bmp_tile = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.ARGB_8888);
        // h rows by w columns of 8-bit RGBA, the same layout Utils.bitmapToMat gives for the
        // ARGB_8888 tile.
        Mat tempMat = new Mat(h, w, CvType.CV_8UC4);
        Mat matTile = new Mat();
        bmp_tile.eraseColor(-1);

        Page page = source.a(srcPage);
        if( page == null ) return false;

        int draw = Global.dibGet(DIB_OPT, TILE, TILE);

        for( i = 0; i < numX; i++ )
        {
            k = i * TILE;
            for( j = 0; j < numY; j++ )
            {
                l = j * TILE;
                bmp_tile.eraseColor(-1);
                mat = new com.radaee.pdf.Matrix(scale, -scale, -k + dx, h - l + dy);
                page.a(draw);
                page.a(draw, mat);
                mat.a();
                int bmp_ptr = Global.lockBitmap(bmp_tile);
                Global.drawToBmp(bmp_ptr, draw, 0, 0);
                Global.unlockBitmap(bmp_tile, bmp_ptr);
                Utils.bitmapToMat(bmp_tile, matTile); // save bmp_tile in Mat matTile

                // Clamps the tile to the Mat edge. For h = 842 and l = 800, actualHeight becomes
                // 842, so only 42 tile rows are copied.
                int actualHeight = l + bmp_tile.getHeight();
                int actualWidth  = k + bmp_tile.getWidth();
                if(actualHeight > tempMat.rows()) actualHeight = tempMat.rows();
                if(actualWidth > tempMat.cols()) actualWidth = tempMat.cols();

                // Skips tiles that would copy an empty range.
                if(l != actualHeight && k != actualWidth){
                    Mat croppedTile = matTile.rowRange(0, actualHeight-l).colRange(0, actualWidth-k);
                    croppedTile.copyTo(tempMat.rowRange(l, actualHeight).colRange(k, actualWidth));
                }
            }
        }
        Global.dibFree(draw);
        page.a();
        bmp_tile.recycle();
        matTile.release();

        int rot = rotation % 360;

        // Save tempMat as file ------------------------------------------------//
        if(rot != 0){
            // rotateMat's result replaces tempMat, so the saved and released Mat is the rotated
            // one.
            tempMat = ImageUtils.rotateMat(tempMat,rot);
        }
        MediaStorage.saveMat(tempMat,path);
        tempMat.release();
        //---------------------------------------------------------------------//
        long elapsedTime = System.currentTimeMillis() - startTime;
        Log.e("Saving to file", "Time: " + elapsedTime) ;
        return true;
    }

    /**
     * Returns null when doc.d() is 0 or less. A page whose render fails leaves a null slot in the
     * array. Files are named dir/prefix + index + ".jpg", e.g. page 2 with prefix "p" gives
     * dir/p2.jpg.
     */
    public static String[] exportPages(String pdfPath, String namePrefix, String dir){
        com.radaee.pdf.Document doc = new com.radaee.pdf.Document();
        doc.a(pdfPath,null);
        try {
            if (doc.d() <= 0) return null;
            String[] names = new String[doc.d()];
            for (int i = 0; i < doc.d(); i++) {
                // Exported pages are never rotated and use the 16-bit RGB_565 format.
                Bitmap bmp = renderPage(doc, i, doc.b(i), doc.c(i), 0, Bitmap.Config.RGB_565);
                if (bmp == null) continue;
                String path = dir + "/" + namePrefix + i + ".jpg";
                MediaStorage.saveBitmap(bmp, path);
                bmp.recycle();
                names[i] = path;
            }
            return names;
        }
        finally{
            doc.c();
        }
    }
    
    public static void writeImagePdf(String docPath, Bitmap sourceImg){
        com.radaee.pdf.Document source = new com.radaee.pdf.Document();
        source.a(docPath,"");
        source.b(docPath+"___");
        for(int i = 0; i < source.d(); i++){
            Page page = source.a(i);
            drawImagePage(source,page, source.b(i), source.c(i), sourceImg);
            page.a();
        }
        source.f();
        source.c();
    }
    
    /**
     * The image width is half of the shorter of w and h, and its height keeps the image's ratio.
     * Example: w 600, h 800 and a 200×100 image give iw 300 and ih 150. The offsets are then 0.2 ×
     * ih = 30 on x and 800 - 150 - 30 = 620 on y, so the image's far side lies 30 units short of
     * h.
     */
    private static void drawImagePage(com.radaee.pdf.Document pdf, Page page, float w, float h, Bitmap img){
        PageContent pc = new PageContent();
        pc.a();
        float iw, ih;
        if(w < h){
            iw = w/2;
            ih = iw/img.getWidth()*img.getHeight();
        }
        else{
            iw = h/2;
            ih = iw/img.getWidth()*img.getHeight();
        }
        pc.a(new Matrix(iw, ih, ih*0.2f, h - ih - 0.2f*ih));
        com.radaee.pdf.e im = page.a(pdf.a(img, true));
        pc.a(im);
        page.a(pc);
        pc.b();
    }

}
