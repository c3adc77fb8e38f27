/*
 * Stand-in for Firebase's instance id service (a push service that can't be had here): a plain
 * Android service that the host builds and tells, through onTokenRefresh, that the token changed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {
    public abstract void onTokenRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
