package com.zenbenex.moonagephoto;

public final class R {
    private R() {}

    public static final class drawable {
        public static int moon = 2131165401;

        public static int earth00 = 2131165319;
        public static int earth01 = 2131165320;
        public static int earth02 = 2131165321;
        public static int earth03 = 2131165322;
        public static int earth04 = 2131165323;
        public static int earth05 = 2131165324;
        public static int earth06 = 2131165325;
        public static int earth07 = 2131165326;
        public static int earth08 = 2131165327;
        public static int earth09 = 2131165328;
        public static int earth10 = 2131165329;
        public static int earth11 = 2131165330;
        public static int earth12 = 2131165331;
        public static int earth13 = 2131165332;
        public static int earth14 = 2131165333;
        public static int earth15 = 2131165334;
        public static int earth16 = 2131165335;
        public static int earth17 = 2131165336;
        public static int earth18 = 2131165337;
        public static int earth19 = 2131165338;
        public static int earth20 = 2131165339;
        public static int earth21 = 2131165340;
        public static int earth22 = 2131165341;
        public static int earth23 = 2131165342;
        public static int earth24 = 2131165343;
        public static int earth25 = 2131165344;
        public static int earth26 = 2131165345;
        public static int earth27 = 2131165346;
        public static int earth28 = 2131165347;
        public static int earth29 = 2131165348;
        public static int earth30 = 2131165349;
        public static int earth31 = 2131165350;
        public static int earth32 = 2131165351;
        public static int earth33 = 2131165352;
        public static int earth34 = 2131165353;
        public static int earth35 = 2131165354;
        public static int earth36 = 2131165355;
        public static int earth37 = 2131165356;
        public static int earth38 = 2131165357;
        public static int earth39 = 2131165358;

        public static int ic_launcher_background = 2131165369;
        public static int ic_launcher_foreground = 2131165370;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034887;
        public static int ic_launcher_background = 2131034208;

        private color() {}
    }

    public static final class style {
        public static int Base_Theme_MoonAgePhoto = 2131755128;
        public static int Theme_MoonAgePhoto = 2131755637;

        private style() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class id {
        public static int main = 2131230970;
        public static int image_view = 2131230948;
        public static int textView_Mode = 2131231180;
        public static int textView_Age = 2131231178;
        public static int textView_Name = 2131231181;
        public static int textView_Date = 2131231179;
        public static int fl_view = 2131230919;
        public static int CanvasView = 2131230724;
        public static int date_picker = 2131230861;

        private id() {}
    }

    public static final class string {
        public static int text_YMD = 2131689643;
        public static int text_YMDHM = 2131689644;
        public static int text_YMDHMS = 2131689645;
        public static int text_HMS = 2131689641;
        public static int moon_name = 2131689566;
        public static int age_name = 2131689499;
        public static int app_name = 2131689501;
        public static int text_Lines = 2131689642;
        public static int text_mode_0 = 2131689647;
        public static int text_mode_1 = 2131689648;
        public static int text_date = 2131689646;

        private string() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;

        public static int data_extraction_rules = 2131886081;

        private xml() {}
    }
}
