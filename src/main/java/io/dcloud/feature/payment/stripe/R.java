package io.dcloud.feature.payment.stripe;

public final class R {

    public static final class string {
        /**
         * 模块描述
         */
        public static int dcloud_feature_stripe_plugin_name = 2131820910;

        private string() {
        }
    }

    public static final class style {
        public static int TranslucentTheme = 2131886905;

        private style() {
        }
    }

    private R() {
    }
}
