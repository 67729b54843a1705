/*
 * Fetches a GCM registration token on the IntentService worker thread and reports progress through
 * local broadcasts. One broadcast with the generating action goes out before the fetch, and one
 * with the complete action goes out after it, carrying the token as the "token" extra.
 */
package com.renbevo.speaking.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegistrationIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@SuppressLint("LongLogTag") @Override
	protected void onHandleIntent(Intent intent) {

		// gcm token 획득 broadcast
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_GENERATING));

		InstanceID instanceID = InstanceID.getInstance(this);
		String token = null;

		// TAG is a string constant, so every instance of this service locks the same object and
		// its token fetches do not overlap.
		synchronized (TAG) {
			try {
				token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
				Log.i(TAG, "GCM Registration Token: " + token);

			} catch (IOException e) {
				// On failure token stays null, and the complete broadcast below still goes out
				// carrying a null extra.
				e.printStackTrace();
			}
		}
		// gcm token 획득 완료 broadcast
		Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
		registrationComplete.putExtra("token", token);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
}
