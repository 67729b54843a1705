/*
 * STAND-IN for Google Play services InstanceID (push registration, not to be had here): only the
 * members the app calls. The token is made once per app process on this machine.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString().replace("-", "");
    private final String packageName;

    private InstanceID(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, android.os.Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return packageName + ":" + scope + ":" + id;
    }
}
