/*
 * Tracks one scanned page as a set of candidate image paths plus a rotation and an optional point
 * matrix, and resolves which image currently stands for it. getCurrentPath picks the first
 * non-null of override, edited, saved and cache paths. A page with a PDF index but no file gets
 * one through assignTempPath when a bitmap or path is needed. Rotation changes and edits call
 * clearUsedNames, which asks AppLimits to evict every name toString has returned. writePage places
 * the chosen image over a PDF page at the page's size.
 */
package si.evlarix.myscans.pages;

import android.graphics.Bitmap;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;

import java.io.Serializable;
import java.util.ArrayList;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.MatrixRotator;
import si.evlarix.myscans.imaging.MediaStorage;

public class ScanPage implements Serializable
{
    protected int pageIndex = -1; // index into the parent PDF document, -1 if need to be rendered or loaded from cache
    protected String sourcePath; // path of the original source file
    protected String savedPath; // path of the local image file
    protected String cachePath; // path of the original image file in the cache
    protected String overridePath; // path of the overriding external image
    protected String editedPath; // path of the edited image file
    /**
     * Rotated with the page in setRotation; setMatrix and getMatrix copy in and out, so callers
     * never share this array.
     */
    protected float[] matrix = null;
    /**
     * setRotation keeps it within 0 to 359, and setBitmap resets it to 0.
     */
    protected float rotation;
    public PageStamp stamp;

    public void setCachePath(String path){
        cachePath = path;
    }

    public void setSavedPath(String path){
        savedPath = path;
    }

    // Get the original position of the page in the document
    public int getPageIndex(){
        return pageIndex;
    }

    public float getRotation(){
        return rotation;
    }

    public boolean hasPageIndex(){
        return (pageIndex >= 0);
    }

    // Page had been changed
    public boolean isModified(){
        return(isChanged() || rotation != 0);
    }

    public boolean isChanged(){
        String path = getCurrentPath();
        // True when the current image is not the cache file, or when the page has no PDF index at
        // all. Example: a page with pageIndex 3 that shows only its cachePath is unchanged.
        return(path != null && (!path.equals(cachePath) || !hasPageIndex()));
    }

    private void assignTempPath(){
        String path = MediaStorage.newOriginalImagePath();
        // AppLimits saves the page to a fresh original-image path, which then becomes cachePath.
        AppLimits.getInstance().savePage(this,0,path);
        cachePath = path;
    }

    /**
     * Synchronized, so concurrent calls on one page run one at a time and only the first of them
     * assigns a temp path.
     */
    public synchronized Bitmap toBitmap(Bitmap.Config type){
        String path = getCurrentPath();
        if(path == null){
            assignTempPath();
            path = cachePath;
        }
        Bitmap result = ImageUtils.loadBitmapCapped(path, type,(int)rotation);
        return result;
    }

    public void ensureFile(){
        // Only PDF-backed pages without a cache file get one; pages without an index are left as
        // they are.
        if(hasPageIndex() && cachePath == null) assignTempPath();
    }

    // Determine which source to use for the page rendering from application, PDF file or external application.
    public String getCurrentPath(){
        String path = null;
        if(overridePath != null) path = overridePath;
        else if(editedPath != null) path = editedPath;
        else if(savedPath != null) path = savedPath; // page had been saved in the application
        else if(cachePath != null) path = cachePath;
        return path;
    }

    /**
     * Returns only the cache file, ignoring the override, edited and saved paths.
     */
    public String getOrCreatePath(){
        String result;
        if(cachePath != null) result = cachePath;
        else{
            assignTempPath();
            result = cachePath;
        }
        return result;
    }

    public void rotateBy(int delta){
        setRotation((int)rotation + delta);
    }

    /**
     * Takes an absolute angle despite its name; only the matrix uses the difference. Example via
     * rotateBy(90) from 270: the diff is 90 and the stored value is (360 + 360) % 360 = 0.
     */
    public void setRotation(int delta) {
        if(rotation == delta) return;

        if(matrix != null){
            int diff = delta - (int)rotation;
            MatrixRotator.rotatePoints(matrix,diff);
        }
        rotation = delta;
        rotation = (rotation+360)%360;
        // The old names no longer describe the page, so their cached entries are evicted.
        clearUsedNames();
    }

    /**
     * The new edited path outranks the saved and cache paths, but not the override path.
     */
    public void setBitmap(Bitmap bmp){
        clearUsedNames();
        String path = MediaStorage.newFilteredImagePath();
        MediaStorage.saveBitmap(bmp,path);
        editedPath = path;
        rotation = 0;
    }

    /**
     * Changed pages are measured from their image file; unchanged ones ask AppLimits.
     */
    public float getWidth(){
        if(isChanged()){
            String path = getCurrentPath();
            if(path != null) return ImageUtils.getImageWidth(path);
            else return -1;
        }
        return AppLimits.getInstance().getPageWidth(this);
    }

    public float getHeight(){
        if(isChanged()){
            String path = getCurrentPath();
            if(path != null) return ImageUtils.getImageHeight(path);
            else return -1;
        }
        return AppLimits.getInstance().getPageHeight(this);
    }
    
    /**
     * Unlike getCurrentPath, cachePath is used only for pages without a PDF index, so an unchanged
     * PDF page gets no image drawn over it.
     */
    public void writePage(Document radaeePdfDoc, Page radaeePdfPage){
        PageContent radaeePdfPC = new PageContent();
        radaeePdfPC.a();
        String path = null;
        if(overridePath != null) path = overridePath;
        else if (editedPath != null) path = editedPath;
        else if (savedPath != null) path = savedPath;
        else if(pageIndex < 0 && cachePath != null) path = cachePath;
        if(path != null){
            // Stretches the image to getWidth() × getHeight(), placed at the origin.
            radaeePdfPC.a(new Matrix(getWidth(), getHeight(), 0, 0));
            com.radaee.pdf.e resImg = radaeePdfPage.a(radaeePdfDoc.c(path));
            DocumentActivity.log("Saving page content path:"+path+" w:"+getWidth()+" h:"+getHeight()+" resImage:"+resImg);
            radaeePdfPC.a(resImg);
            radaeePdfPage.a(radaeePdfPC);
        }
        radaeePdfPC.b();
    }


    public void setMatrix(float[] m){
        // The array is sized on the first call only, and later calls copy matrix.length values, so
        // m must be at least that long.
        if(matrix == null) matrix = new float[m.length];
        System.arraycopy(m, 0, matrix, 0, matrix.length);
    }

    public float[] getMatrix(){
        if(matrix == null) return null;
        float[] result = new float[matrix.length];
        System.arraycopy(matrix, 0, result, 0, result.length);
        return result;
    }
    
    /**
     * Names returned by toString, without duplicates, kept for eviction by clearUsedNames.
     */
    private ArrayList<String> usedNames = new ArrayList<String>();
    
    public void clearUsedNames(){
        AppLimits.getInstance().evictPaths(usedNames);
        usedNames.clear();
    }
    
    @Override
    public String toString(){
        String result;
        if(overridePath != null) result = overridePath;
        else if(editedPath != null) result = editedPath;
        else if(savedPath != null) result = savedPath;
        else if(cachePath != null) result = cachePath;
        else if(sourcePath != null) result = sourcePath.replace("/","-")+"_"+pageIndex;
        else result = "no image";
        // Slashes become dashes so the name stays flat, e.g. "/a/b.jpg" becomes "-a-b.jpg".
        result = result.replace("/","-");
        if(!usedNames.contains(result)) usedNames.add(result);
        return result;
    }
}
