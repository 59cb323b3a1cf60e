// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: the text understander.
// This build has no understanding service, so every text is answered with no result (a null result), which
// its listeners treat as "nothing understood".
package com.iflytek.cloud;

import android.content.Context;

public class TextUnderstander {
    private TextUnderstander() {
    }

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        return new TextUnderstander();
    }

    public int understandText(String text, TextUnderstanderListener listener) {
        listener.onResult(null);
        return 0;
    }
}
