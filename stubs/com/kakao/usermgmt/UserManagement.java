/*
 * STAND-IN for the Kakao SDK v1 (a sign-in service, not to be had here): only the members the app
 * calls. The login button opens a session for the account named by the system property
 * stub.kakao.id (with stub.kakao.nickname); with none set, opening fails as a cancelled login.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.HashMap;
import java.util.Map;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UserManagement getInstance() {
        return instance;
    }

    /** The signed-in account's profile, or onSessionClosed when no session is open. */
    public void me(final MeV2ResponseCallback callback) {
        final boolean opened = Session.getCurrentSession().isOpened();
        final String id = System.getProperty("stub.kakao.id");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    callback.onSessionClosed(new ErrorResult("session is closed"));
                    return;
                }
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("nickname", System.getProperty("stub.kakao.nickname", "kakao" + id));
                properties.put("thumbnail_image", "http://videos.example/svc/image/profile.png");
                callback.onSuccess(new MeV2Response(Long.parseLong(id), properties));
            }
        });
    }

    public void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }
}
