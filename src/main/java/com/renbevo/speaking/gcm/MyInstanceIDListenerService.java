/*
 * When the platform reports a refreshed instance ID token, starts RegistrationIntentService so it
 * fetches the new token and broadcasts it.
 */
package com.renbevo.speaking.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/***
 * Gcm 동록 아이디 갱신
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
