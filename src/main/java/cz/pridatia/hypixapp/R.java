package cz.pridatia.hypixapp;

public final class R {

    public static final class color {
        public static final int black = 2131034145;
        public static final int dark_color = 2131034160;
        public static final int ic_launcher_background = 2131034209;
        public static final int light_color = 2131034210;
        public static final int primary_color = 2131034864;
        public static final int purple_200 = 2131034873;
        public static final int purple_500 = 2131034874;
        public static final int purple_700 = 2131034875;
        public static final int secondary_color_dark = 2131034878;
        public static final int secondary_color_light = 2131034879;
        public static final int secondary_dark_color = 2131034880;
        public static final int secondary_light_color = 2131034881;
        public static final int teal_200 = 2131034892;
        public static final int teal_700 = 2131034893;
        public static final int white = 2131034898;

        private color() {
        }
    }

    public static final class drawable {
        public static final int border_button = 2131165305;
        public static final int button_menu_divider = 2131165314;
        public static final int ic_launcher_background = 2131165330;
        public static final int ic_launcher_foreground = 2131165331;
        public static final int logo = 2131165340;
        public static final int logotext = 2131165341;

        private drawable() {
        }
    }

    public static final class id {
        public static final int LayoutAlways = 2131230725;
        public static final int LayoutButton = 2131230726;
        public static final int LayoutTimes = 2131230727;
        public static final int RowMain = 2131230730;
        public static final int buttonsMenu = 2131230824;
        public static final int description = 2131230872;
        public static final int imageView = 2131230950;
        public static final int imageView2 = 2131230951;
        public static final int mayor = 2131231000;
        public static final int textView10 = 2131231184;
        public static final int textView11 = 2131231185;
        public static final int textView12 = 2131231186;
        public static final int textView13 = 2131231187;
        public static final int textView14 = 2131231188;
        public static final int textView9 = 2131231189;
        public static final int textViewDuration = 2131231190;
        public static final int textViewEmpty = 2131231191;
        public static final int textViewEndTitle = 2131231192;
        public static final int textViewStartTitle = 2131231193;
        public static final int textViewTime = 2131231194;
        public static final int textViewTitle = 2131231195;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_content = 2131427356;
        public static final int activity_main = 2131427357;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int buttonEventText1 = 2131689508;
        public static final int buttonText1 = 2131689509;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_HypixApp = 2131755562;
        public static final int menuButton = 2131756128;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;

        private xml() {
        }
    }

    private R() {
    }
}
