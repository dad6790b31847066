package io.dcloud.feature.payment.paypal;

public final class R {

    public static final class string {
        /**
         * 模块描述
         */
        public static int dcloud_feature_paypal_plugin_description = 2131820909;

        private string() {
        }
    }

    private R() {
    }
}
