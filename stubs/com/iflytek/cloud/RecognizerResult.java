// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: a recognition result,
// in the result_type the recognizer was set to (JSON: {"ws":[{"cw":[{"w":text}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
