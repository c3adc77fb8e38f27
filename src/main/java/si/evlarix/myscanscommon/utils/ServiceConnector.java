/*
 * A shared instance binds an activity to the thumbnail service and the PDF merge service and keeps
 * the binders they return. Binding is asynchronous, so each binder field stays null until its
 * connection callback runs, and it goes back to null on disconnect. Callers must call bindServices
 * before mergePdfs, then call unbindServices with the same activity to release both connections.
 */
package si.evlarix.myscanscommon.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import si.evlarix.myscans.services.MergeBinder;
import si.evlarix.myscans.services.MergeListener;
import si.evlarix.myscans.services.PdfMergeService;

public class ServiceConnector {

    /**
     * Created lazily on the first call and reused after that.
     */
    public static ServiceConnector getInstance() {
        if (instance==null) {
            instance = new ServiceConnector();
        }
        return instance;
    }

    private final static String TAG = ServiceConnector.class.getSimpleName();

    static ServiceConnector instance;

    ThumbnailBinder thumbnailBinder;
    MergeBinder pdfMergeBinder;

    public ServiceConnector() {
    }

    private ServiceConnection thumbnailConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because ThumbnailService.onBind returns its ThumbnailBinder.
            thumbnailBinder = (ThumbnailBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect drops the binder; the binding stays and reconnects when the service restarts.
            thumbnailBinder = null;
        }
    };

    private ServiceConnection pdfMergeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pdfMergeBinder = (MergeBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pdfMergeBinder = null;
        }
    };

    public void bindServices(Activity activity) {
        // BIND_AUTO_CREATE starts each service if it is not already running, and the binders
        // arrive later through the connection callbacks.
        activity.bindService(new Intent(activity, ThumbnailService.class), thumbnailConnection, Service.BIND_AUTO_CREATE);
        activity.bindService(new Intent(activity, PdfMergeService.class), pdfMergeConnection, Service.BIND_AUTO_CREATE);

    }

    public void unbindServices(Activity activity) {
        activity.unbindService(thumbnailConnection);
        activity.unbindService(pdfMergeConnection);
    }

    /**
     * Calling this before onServiceConnected has run, or after a disconnect, dereferences a null
     * binder.
     */
    public void mergePdfs(String targetPath, String[] sourcePaths, MergeListener mergeListener) {
        pdfMergeBinder.merge(targetPath, sourcePaths, mergeListener);
    }


}
