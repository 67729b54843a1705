/*
 * STAND-IN for the Naver login SDK (a sign-in service, not to be had here): only the members the
 * app calls. It signs in the account named by the system property stub.naver.email (with
 * stub.naver.name); with none set, sign-in fails as the SDK reports a cancelled login.
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

public abstract class OAuthLoginHandler extends Handler {
    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void run(boolean success);
}
