package com.zenvotix.awlauncher;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg2=0x7f020000;
        public static final int bg_bg=0x7f020001;
        public static final int bg_bg1=0x7f020002;
        public static final int bg_icon=0x7f020003;
        public static final int bg_icon1=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int set_icon=0x7f020006;
        public static final int system_bg=0x7f020007;
        public static final int system_bg2=0x7f020008;
        public static final int xuanzhong=0x7f020009;
        public static final int xuanzhong_press=0x7f02000a;
        public static final int xuanzhong_up=0x7f02000b;
    }
    public static final class id {
        public static final int gridView1=0x7f070004;
        public static final int imageView1=0x7f070006;
        public static final int linear=0x7f070000;
        public static final int linear_item=0x7f070005;
        public static final int menu_settings=0x7f070008;
        public static final int set_image=0x7f070002;
        public static final int set_linear=0x7f070001;
        public static final int set_text=0x7f070003;
        public static final int textView=0x7f070007;
    }
    public static final class layout {
        public static final int a=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int item=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
        public static final int set_text=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;

        public static final int AppTheme=0x7f050001;
    }
}
