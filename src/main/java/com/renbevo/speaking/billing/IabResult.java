package com.renbevo.speaking.billing;

/**
 * The outcome of an in-app billing call: the billing service's response code (0 is OK) and a
 * message for the user.
 */
public class IabResult {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
