// Stand-in for Firebase's token service (not served by the registries): the system delivers a token refresh
// as an INSTANCE_ID_EVENT intent, whose "token" extra is the install's new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && INSTANCE_ID_EVENT.equals(intent.getAction())) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                FirebaseInstanceId.getInstance().token = token;
            }
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
