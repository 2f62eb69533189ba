// Stand-in for Firebase's instance id (not served by the registries): one push token for the install,
// replaced when the system delivers a new one with an INSTANCE_ID_EVENT.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase's may return null.
     */
    public String getToken() {
        return token;
    }
}
