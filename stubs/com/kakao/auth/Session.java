/*
 * STAND-IN for the Kakao SDK v1 (a sign-in service, not to be had here): only the members the app
 * calls. The login button opens a session for the account named by the system property
 * stub.kakao.id (with stub.kakao.nickname); with none set, opening fails as a cancelled login.
 */
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session current = new Session();
    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String openedId;

    public static Session getCurrentSession() {
        return current;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Reopens a session that was open before and not logged out, for the same account. */
    public void checkAndImplicitOpen() {
        String id = System.getProperty("stub.kakao.id");
        if (id != null && id.equals(openedId)) {
            notifyOpened(null);
        }
    }

    /** What the login button does: opens a session for the configured account. */
    public void open() {
        openedId = System.getProperty("stub.kakao.id");
        notifyOpened(openedId == null ? new KakaoException("CANCELED_OPERATION") : null);
    }

    public boolean isOpened() {
        return openedId != null && openedId.equals(System.getProperty("stub.kakao.id"));
    }

    public void close() {
        openedId = null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void notifyOpened(final KakaoException failure) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ISessionCallback> copy;
                synchronized (Session.this) {
                    copy = new ArrayList<ISessionCallback>(callbacks);
                }
                for (ISessionCallback callback : copy) {
                    if (failure == null) callback.onSessionOpened();
                    else callback.onSessionOpenFailed(failure);
                }
            }
        });
    }
}
