/*
 * STAND-IN for the Play Store's in-app billing service, which cannot be had here. It answers every
 * purchase as not paid (the user cancelled); nothing in the app can change that. Only a test in
 * this package may set paid.
 */
package com.android.vending.billing;

import android.os.Bundle;

public class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    static boolean paid = false;

    private static final InAppBillingService instance = new InAppBillingService();

    public static InAppBillingService getInstance() {
        return instance;
    }

    /** The answer to a purchase request for sku: its response code, and the sku when it was paid. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, paid ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_USER_CANCELED);
        if (paid) {
            bundle.putString("productId", sku);
        }
        return bundle;
    }
}
