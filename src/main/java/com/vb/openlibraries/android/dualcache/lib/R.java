package com.vb.openlibraries.android.dualcache.lib;

public final class R {

    public static final class string {
        public static final int app_name = 2131623982;
    }
}
