/*
 * STAND-IN for the Facebook SDK (a sign-in service, not to be had here): only the members the app
 * calls. Login signs in the account named by the system property stub.facebook.id (with
 * stub.facebook.name); with none set, the callback hears onCancel as for a cancelled login.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
