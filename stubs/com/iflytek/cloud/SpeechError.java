// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: an error of a speech
// session, with the SDK's code (e.g. 10118: no speech heard).
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The SDK's code for a session in which nothing was said. */
    public static final int ERROR_NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
