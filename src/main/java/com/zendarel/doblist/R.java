package com.zendarel.doblist;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2131230951;
    }

    public static final class id {
        public static final int loading = 2131296646;
    }

    public static final class layout {
        public static final int loading = 2131427430;
    }

    public static final class string {
        public static final int app_name = 2131623982;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689477;
        public static final int AppTheme = 2131689478;
    }
}
