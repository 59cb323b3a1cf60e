// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: the listener of a text
// understander.
package com.iflytek.cloud;

public interface TextUnderstanderListener {
    void onResult(UnderstanderResult result);

    void onError(SpeechError error);
}
