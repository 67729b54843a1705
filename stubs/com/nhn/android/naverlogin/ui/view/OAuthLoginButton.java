/*
 * STAND-IN for the Naver login SDK (a sign-in service, not to be had here): only the members the
 * app calls. It signs in the account named by the system property stub.naver.email (with
 * stub.naver.name); with none set, sign-in fails as the SDK reports a cancelled login.
 */
package com.nhn.android.naverlogin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

public class OAuthLoginButton extends ImageButton {
    private OAuthLoginHandler handler;

    public OAuthLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    OAuthLogin.getInstance().startOauthLoginActivity(getContext(), handler);
                }
            }
        });
    }

    public void setOAuthLoginHandler(OAuthLoginHandler handler) {
        this.handler = handler;
    }
}
