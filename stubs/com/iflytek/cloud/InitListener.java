// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: hears whether an engine
// came up (0 for success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
