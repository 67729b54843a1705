/*
 * STAND-IN for the Naver login SDK (a sign-in service, not to be had here): only the members the
 * app calls. It signs in the account named by the system property stub.naver.email (with
 * stub.naver.name, and stub.naver.age for the age range: "20-29" unless set, none if empty); with
 * none set, sign-in fails as the SDK reports a cancelled login.
 */
package com.nhn.android.naverlogin;

import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

public class OAuthLogin {

    private static final OAuthLogin instance = new OAuthLogin();

    private String accessToken;
    private OAuthErrorCode lastErrorCode = new OAuthErrorCode("");
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    /** Signs in the configured account and tells the handler whether it worked. */
    public void startOauthLoginActivity(Context context, final OAuthLoginHandler handler) {
        final String email = System.getProperty("stub.naver.email");
        synchronized (this) {
            if (email == null) {
                accessToken = null;
                lastErrorCode = new OAuthErrorCode("user_cancel");
                lastErrorDesc = "user_cancel";
            } else {
                accessToken = "naver-" + email.hashCode();
                lastErrorCode = new OAuthErrorCode("");
                lastErrorDesc = "";
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(email != null);
            }
        });
    }

    public synchronized OAuthLoginState getState(Context context) {
        return accessToken == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    public synchronized String getAccessToken(Context context) {
        return accessToken;
    }

    /** The profile API: the signed-in account as the XML the profile URL answers. */
    public synchronized String requestApi(Context context, String accessToken, String url) {
        if (accessToken == null || !accessToken.equals(this.accessToken)) {
            return "<data><result><resultcode>024</resultcode><message>Authentication failed</message></result></data>";
        }
        String email = System.getProperty("stub.naver.email");
        String age = System.getProperty("stub.naver.age", "20-29");
        return "<data><result><resultcode>00</resultcode><message>success</message></result><response>"
                + "<email>" + email + "</email>"
                + "<name>" + System.getProperty("stub.naver.name", email.split("@")[0]) + "</name>"
                + (age.isEmpty() ? "" : "<age>" + age + "</age>")
                + "<gender>F</gender>"
                + "<profile_image>http://videos.example/svc/image/profile.png</profile_image>"
                + "</response></data>";
    }

    public synchronized void logout(Context context) {
        accessToken = null;
    }

    public synchronized OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public synchronized String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }
}
