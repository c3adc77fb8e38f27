/*
 * Loads page bitmaps off the UI thread and hands them back on it. doInBackground runs loadBitmap,
 * which looks up the owner's bitmapCache by the request's string key and, on a miss, decodes the
 * page either whole or scaled to the request. onPostExecute passes the result to deliverBitmap,
 * which caches scaled results and notifies the callback. The request and key fields carry state
 * from the background step to the post-execute step, so each instance serves one request. In
 * evictOnly mode the task only makes sure the page has a backing file and yields null.
 */
package si.evlarix.myscans.pages;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.ImageUtils;

public class PageBitmapTask extends AsyncTask<BitmapRequest,Void,Bitmap> {

    final AppLimits owner;
    BitmapCallback callback;
    BitmapRequest request;
    /**
     * Set only by the second constructor, which leaves callback null, so such a task reports to no
     * one.
     */
    boolean evictOnly = false;
    String key;

    public PageBitmapTask(AppLimits owner, BitmapCallback to){
        this.owner = owner;
        callback = to;
    }

    public PageBitmapTask(AppLimits owner, boolean evictOnly){
        this.owner = owner;
        this.evictOnly = evictOnly;
    }

    //--------------------------------------------------------------------
    protected Bitmap loadBitmap(BitmapRequest ... params) {
        request = params[0];
        // A null page or a non-positive scale yields null, which deliverBitmap still passes to the
        // callback.
        if(request.page == null) return null;
        if(request.scaleX <= 0 || request.scaleY <= 0) return null;
        if(evictOnly){
            request.page.ensureFile();
            return null;
        }
        // Requests that print the same string share one cache entry.
        key = request.toString();
        Bitmap bmp = owner.bitmapCache.get(key);
        // A recycled bitmap cannot be drawn, so it counts as a miss and its stale entry is
        // dropped.
        if(bmp == null || bmp.isRecycled()){
            owner.bitmapCache.remove(key);
            if(isCancelled()){
                if(AppFlags.debugFlag) System.out.println("Canceled request "+request);
                return null;
            }

            // Whole-page loads are never cached; deliverBitmap only stores scaled results.
            if(request.maxSize){
                Bitmap.Config cfg = (request.highQuality) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bmp = request.page.toBitmap(cfg);
            }
            else{
                String path = request.page.getCurrentPath();
                // With no image file the owner renders the page; otherwise the file is decoded at
                // the requested scale. Both paths pass the page rotation truncated to int.
                if(path == null) bmp = owner.renderPage(request.page,request.scaleX,request.scaleY,(int)request.page.rotation, Bitmap.Config.RGB_565);
                else bmp = ImageUtils.loadScaledBitmap(path,request.scaleX,request.scaleY,(int)request.page.rotation);
            }
        }
        return bmp;
    }
    //--------------------------------------------------------------------
    protected void deliverBitmap(Bitmap result) {
        // A null result reaches the callback even after cancellation, while a cancelled non-null
        // result is dropped silently.
        if(result == null){
            if(callback != null) callback.onBitmapReady(result);
            return;
        }
        if(isCancelled()) return;

        // A cache hit is put again under the same key.
        if(!request.maxSize){//add new files to cache
            owner.bitmapCache.put(key,result);
            if(AppFlags.debugFlag){
                int cacheSize = owner.bitmapCache.size();
                int cacheMax = owner.bitmapCache.maxSize();
                System.out.println("Added new bitmap "+key+" size:"+cacheSize+"kB/"+cacheMax+"kB free memory: "+Runtime.getRuntime().freeMemory()/1024+"kB");
            }
        }
        if(callback != null) callback.onBitmapReady(result);
    }

    @Override
    protected Bitmap doInBackground(BitmapRequest... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

}
