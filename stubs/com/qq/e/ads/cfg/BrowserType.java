// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: where an ad's
// landing page opens: the SDK's own browser (Inner), the system browser, or the default.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}
