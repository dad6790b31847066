package uni.bce1;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int icon = 2131231114;
    }
    public static final class string {
        private string() {}
        public static int dcloud_permission_write_external_storage_message = 2131820998;
        public static int dcloud_privacy_prompt_refuse_button_text = 2131821019;
        public static int dcloud_second_privacy_prompt_refuse_button_text = 2131821028;
        public static int app_name = 2131820653;
        public static int dcloud_privacy_prompt_accept_button_text = 2131821016;
        public static int dcloud_second_privacy_prompt_accept_button_text = 2131821027;
        public static int dcloud_privacy_prompt_title = 2131821020;
        public static int dcloud_second_privacy_prompt_title = 2131821029;
        public static int dcloud_privacy_prompt_message = 2131821018;
    }
    public static final class style {
        private style() {}
        public static int DCloudTranslucentTheme = 2131886370;
        public static int DCloudActivityTheme = 2131886367;
    }
}
