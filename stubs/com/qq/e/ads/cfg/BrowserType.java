// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: where an ad's
// landing page opens (the app asks for the SDK's own browser).
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
