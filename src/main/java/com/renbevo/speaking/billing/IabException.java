package com.renbevo.speaking.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the error that caused this exception, use {@link #getResult}.
 */
public class IabException extends Exception {
    /**
     * The result carried by this exception, returned by getResult().
     */
    IabResult mResult;

    public IabException(IabResult r)
    {
        // No cause is wrapped.
        this(r, null);
    }

    /**
     * Create an IabException with the given result code and message.
     * @param code the IAB result code
     * @param message the message to attach to the result
     */
    public IabException(int code, String message)
    {
        this(new IabResult(code, message));
    }

    /**
     * Create an IabException with the given IabResult and wrapping the given cause.
     * @param r the IabResult
     * @param cause the cause exception
     */
    public IabException(IabResult r, Exception cause)
    {
        // The exception message comes from the result, so r must not be null.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Create an IabException with the given IabResult code, message, and wrapping the given cause.
     * @param code the IabResult code
     * @param message the IabResult message
     * @param cause the cause exception
     */
    public IabException(int code, String message, Exception cause) {
        this(new IabResult(code, message), cause);
    }

    /** Returns the IabResult (error). */
    public IabResult getResult() {
        return mResult;
    }

}
