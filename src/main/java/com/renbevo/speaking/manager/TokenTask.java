/*
 * Fetches the GCM registration token as a Callable so it can run on an executor thread, since
 * getToken makes a blocking network request.
 */
package com.renbevo.speaking.manager;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.renbevo.speaking.utils.Utils;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Gcm 등록 아이디를 가져오는 Callable
 */
public class TokenTask implements Callable<String> {

    Context context;

    public TokenTask(Context context) {
        this.context = context;
    }
    @Override
    public String call() throws Exception {
        // Starts empty so an IOException yields an empty string rather than null; the error is
        // logged and the empty token is returned.
        String token = "";
        InstanceID instanceID = InstanceID.getInstance(context);
        try {
            token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        } catch (IOException e) {
            Utils.log(" - ERROR TOKEN : " + e.getMessage());
        }
        Utils.log(" - TOKEN: " + token);
        return token;
    }
}
