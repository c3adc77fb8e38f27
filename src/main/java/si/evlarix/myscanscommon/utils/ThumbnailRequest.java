/*
 * Holds the parameters of one thumbnail run: the file path, target size, scale factor, page range
 * and an optional callback.
 */
package si.evlarix.myscanscommon.utils;

class ThumbnailRequest {

    String path;
    int maxCount;
    int startPage;
    int width;
    int height;
    /**
     * Multiplies the width and height when the document has more than one page.
     */
    float scale;
    ThumbnailCallback callback;

    ThumbnailRequest(String path, int width, int height, float scale,
                     int startPage, int maxCount, ThumbnailCallback callback) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.startPage = startPage;
        this.maxCount = maxCount;
        this.callback = callback;
    }
}
