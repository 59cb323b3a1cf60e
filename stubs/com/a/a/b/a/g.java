// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against:
// core.assist.QueueProcessingType, the order in which queued loads run.
package com.a.a.b.a;

public enum g {
    FIFO, LIFO;

    /** The served UIL 1.9.5's own value. */
    public com.nostra13.universalimageloader.core.assist.QueueProcessingType type() {
        return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
    }
}
