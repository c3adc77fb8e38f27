/*
 * A Binder that carries a reference to the ThumbnailService that created it.
 */
package si.evlarix.myscanscommon.utils;

import android.os.Binder;

public class ThumbnailBinder extends Binder {

    final ThumbnailService service;

    public ThumbnailBinder(ThumbnailService service) {
        this.service = service;
    }

}
