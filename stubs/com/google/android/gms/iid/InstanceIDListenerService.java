/*
 * STAND-IN for Google Play services InstanceID (push registration, not to be had here): only the
 * members the app calls. The token is made once per app process on this machine.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token must be made again. */
    public void onTokenRefresh() {
    }
}
