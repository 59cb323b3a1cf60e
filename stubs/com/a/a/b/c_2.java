// Stand-in for the obfuscated copy of Universal Image Loader (com.nostra13.universalimageloader,
// renamed to com.a.a) that the video SDK was built against: core.DisplayImageOptions
// and its Builder (c_2.a, whose fields the SDK sets directly), building the served UIL 1.9.5's
// DisplayImageOptions.
package com.a.a.b;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class c_2 {

    /** The options as the served UIL takes them. */
    public final DisplayImageOptions options;
    /** The builder's settings, for cloning. */
    private final a settings;

    c_2(a builder) {
        settings = new a().a(builder);
        DisplayImageOptions.Builder uil = new DisplayImageOptions.Builder()
                .showImageOnLoading(builder.d_3)
                .showImageForEmptyUri(builder.e)
                .showImageOnFail(builder.f)
                .cacheInMemory(builder.h)
                .cacheOnDisk(builder.i)
                .postProcessor(builder.p);
        if (builder.q != null) {
            uil.displayer(builder.q);
        }
        options = uil.build();
    }

    public static class a {
        /** Shown while loading, for an empty uri, and on failure. */
        public Drawable d_3;
        public Drawable e;
        public Drawable f;
        /** Cache in memory; cache on disk. */
        public boolean h;
        public boolean i;
        /** Applied to the bitmap before it is shown. */
        public com.a.a.b.g.a p;
        public BitmapDisplayer q;

        /** cacheOnDisk(true) */
        public a a() {
            i = true;
            return this;
        }

        /** cloneFrom */
        public a a(c_2 other) {
            return a(other.settings);
        }

        a a(a other) {
            d_3 = other.d_3;
            e = other.e;
            f = other.f;
            h = other.h;
            i = other.i;
            p = other.p;
            q = other.q;
            return this;
        }

        /** displayer */
        public a a(BitmapDisplayer displayer) {
            q = displayer;
            return this;
        }

        /** build */
        public c_2 b() {
            return new c_2(this);
        }
    }
}
