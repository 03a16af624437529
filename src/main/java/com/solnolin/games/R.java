package com.solnolin.games;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_banner_background = 2131034218;
        public static int white = 2131034713;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165308;
        public static int ic_launcher_foreground = 2131165309;

        private drawable() {
        }
    }

    public static final class id {
        public static int webview = 2131231189;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_banner = 2131492864;
        public static int ic_banner_foreground = 2131492865;
        public static int ic_launcher = 2131492866;
        public static int ic_launcher_adaptive_back = 2131492867;
        public static int ic_launcher_adaptive_fore = 2131492868;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int default_web_client_id = 2131689527;
        public static int game_services_project_id = 2131689532;
        public static int gcm_defaultSenderId = 2131689533;
        public static int google_api_key = 2131689534;
        public static int google_app_id = 2131689535;
        public static int google_crash_reporting_api_key = 2131689536;
        public static int google_storage_bucket = 2131689537;
        public static int project_id = 2131689628;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_SolnoLinGames = 2131755098;
        public static int Theme_SolnoLinGames = 2131755503;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        public static int network_security_config = 2131886082;

        private xml() {
        }
    }
}
