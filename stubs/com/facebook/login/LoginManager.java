/*
 * STAND-IN for the Facebook SDK (a sign-in service, not to be had here): only the members the app
 * calls. Login signs in the account named by the system property stub.facebook.id (with
 * stub.facebook.name); with none set, the callback hears onCancel as for a cancelled login.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private AccessToken accessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs in the configured account; the registered callback hears the result on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String id = System.getProperty("stub.facebook.id");
        accessToken = id == null ? null : new AccessToken(id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (id == null) callback.onCancel();
                else callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        accessToken = null;
    }
}
