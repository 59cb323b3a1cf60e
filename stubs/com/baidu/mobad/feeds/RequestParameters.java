// Stand-in for the Baidu Mobads SDK (com.baidu.mobad), which no registry serves: the settings of a
// native ad request.
package com.baidu.mobad.feeds;

public final class RequestParameters {

    /** How a click on an app download ad is confirmed (the SDK's DOWNLOAD_APP_CONFIRM_* policies). */
    public final int downloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        this.downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public static final class Builder {
        private int downloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
