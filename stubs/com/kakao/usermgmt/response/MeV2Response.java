/*
 * STAND-IN for the Kakao SDK v1 (a sign-in service, not to be had here): only the members the app
 * calls. The login button opens a session for the account named by the system property
 * stub.kakao.id (with stub.kakao.nickname); with none set, opening fails as a cancelled login.
 */
package com.kakao.usermgmt.response;

import com.kakao.usermgmt.response.model.UserAccount;

import java.util.Map;

public class MeV2Response {
    private final long id;
    private final Map<String, String> properties;
    private final UserAccount kakaoAccount = new UserAccount();

    public MeV2Response(long id, Map<String, String> properties) {
        this.id = id;
        this.properties = properties;
    }

    public long getId() {
        return id;
    }

    public UserAccount getKakaoAccount() {
        return kakaoAccount;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
