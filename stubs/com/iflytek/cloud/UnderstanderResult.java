// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: the result of a text
// understander (semantic JSON).
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String resultString;

    public UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
