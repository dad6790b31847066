package com.stripe.android;

import android.content.Context;

/** Stand-in for the Stripe SDK's configuration (a payment service, not rebuilt): keeps the key. */
public class PaymentConfiguration {

    public static String publishableKey;

    /**
     * The context is ignored here; Stripe's SDK stores the key with it.
     */
    public static void init(Context context, String publishableKey) {
        PaymentConfiguration.publishableKey = publishableKey;
    }
}
