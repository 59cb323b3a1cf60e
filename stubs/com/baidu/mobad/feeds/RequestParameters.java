// Stand-in for the Baidu Mobads SDK (com.baidu.mobad), which no registry serves: the settings of a
// native ad request.
package com.baidu.mobad.feeds;

public final class RequestParameters {

    private RequestParameters() {
    }

    public static final class Builder {
        /** How a click on an app download ad is confirmed; no ad is served here to click. */
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
