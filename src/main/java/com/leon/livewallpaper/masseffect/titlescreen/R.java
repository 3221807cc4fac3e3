package com.leon.livewallpaper.masseffect.titlescreen;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int debris=0x7f020000;
        public static final int debris2=0x7f020001;
        public static final int debris22=0x7f020002;
        public static final int debris3=0x7f020003;
        public static final int debris33=0x7f020004;
        public static final int earth=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int me3logo=0x7f020007;
        public static final int thumbnail=0x7f020008;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int preview_message1=0x7f050002;
        public static final int preview_message2=0x7f050003;
        public static final int preview_message3=0x7f050004;
    }
    public static final class xml {
        public static final int metadata=0x7f040000;
    }
}
