/*
 * STAND-IN for the Kakao SDK v1 (a sign-in service, not to be had here): only the members the app
 * calls. The login button opens a session for the account named by the system property
 * stub.kakao.id (with stub.kakao.nickname); with none set, opening fails as a cancelled login.
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(MeV2Response result);
}
