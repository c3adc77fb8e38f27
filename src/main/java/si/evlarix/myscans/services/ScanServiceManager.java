/*
 * Holds one process-wide handle to the worker service and routes three kinds of listener to it.
 * Callers start, stop, bind or unbind the service through the shared connection object. Once
 * onServiceConnected stores the binder, the setters pass listeners straight to it. A setter called
 * before the binder arrives keeps its listener in a pending field, and the connection callback
 * hands each pending listener over and clears it. Unbinding first clears the binder's listeners
 * and then drops the reference, so later setters go back to keeping listeners pending.
 */
package si.evlarix.myscans.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

public class ScanServiceManager {

    private static final String TAG = ScanServiceManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; nothing shown ever resets it.
     */
    private static ScanServiceManager instance;
    /**
     * Listeners set while no binder is held. onServiceConnected hands each one over and nulls it,
     * so only the last one set before connecting is delivered.
     */
    private OcrListener pendingListener;
    private EdgeListener pendingBubble;
    private ScanListener pendingTutorialListener;
    /**
     * Binder from the current connection. It is null before connecting and after
     * unbindWorkerService, and the setters check it to choose between direct and pending delivery.
     */
    ServiceBinder service;

    public static ScanServiceManager getInstance()
    {
        if(instance == null)
        {
            instance = new ScanServiceManager();
        }
        return instance;
    }

    /**
     * All three preference helpers work on the same private file, so clearPreferences wipes
     * everything stored through getPreferences.
     */
    public static SharedPreferences getPreferences(Context context) {

        return context.getSharedPreferences("srvcs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(Context context)
    {
        return getPreferences(context).edit();
    }

    public static void clearPreferences(Context context)
    {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.clear(); //clear all stored data
        // commit writes synchronously, so the wipe is stored by the time the method returns.
        editor.commit();
    }

    private ScanServiceManager(){

    }

    /**
     * A started service keeps running apart from any binding; stopWorkerService ends that started
     * state.
     */
    public void startWorkerService(Context context){
        Intent workerIntent = new Intent(context, MyScansWorkerService.class);
        context.startService(workerIntent);
    }

    public void stopWorkerService(Context context){
        Intent workerIntent = new Intent(context, MyScansWorkerService.class);
        context.stopService(workerIntent);
    }

    public void bindWorkerService(Context context){
        Intent workerIntent = new Intent(context, MyScansWorkerService.class);
        System.out.println("Trying to bind service");
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later through
        // connection, not from this call.
        context.bindService(workerIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindWorkerService(Context context){
        System.out.println("Trying to unbind service");
        // Listeners are cleared while the binder is still held, because service is nulled right
        // after.
        cancelWork();
        context.unbindService(connection);
        // This is the only place the binder is dropped, since onServiceDisconnected only logs.
        // Setters called after this keep their listeners pending.
        service = null;
    }

    /**
     * When bound, the listener is delivered at once; otherwise it is kept until
     * onServiceConnected. Passing null while unbound discards any pending listener.
     */
    public void setListener(OcrListener listener){
        if(service != null) {
            service.setOcrListener(listener);
        }
        else{
            pendingListener = listener;
        }
    }

    public void setBubble(EdgeListener bubble){
        if(service != null) {
            service.setEdgeListener(bubble);
        }
        else{
            pendingBubble = bubble;
        }
    }

    public void setTutorialListener(ScanListener tutorialListener){
        if(service != null) {
            service.setScanListener(tutorialListener);
        }
        else{
            pendingTutorialListener = tutorialListener;
        }
    }

    public ServiceBinder getService(){
        return service;
    }

    /**
     * Does nothing when unbound, and pending listeners are not cleared.
     */
    public void cancelWork(){
        if(service != null) {
            service.clearListeners();
        }
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder bnd) {
            System.out.println("Service connected");
            // The cast is unchecked, so the bound service must return a ServiceBinder.
            service = (ServiceBinder) bnd;
            if(pendingListener != null){
                service.setOcrListener(pendingListener);
                pendingListener = null;
            }
            if(pendingBubble != null){
                service.setEdgeListener(pendingBubble);
                pendingBubble = null;
            }
            if(pendingTutorialListener != null){
                service.setScanListener(pendingTutorialListener);
                pendingTutorialListener = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("Service disconnected");
        }
    };
}
