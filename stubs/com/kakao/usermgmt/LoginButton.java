/*
 * STAND-IN for the Kakao SDK v1 (a sign-in service, not to be had here): only the members the app
 * calls. The login button opens a session for the account named by the system property
 * stub.kakao.id (with stub.kakao.nickname); with none set, opening fails as a cancelled login.
 */
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.getCurrentSession().open();
            }
        });
    }
}
