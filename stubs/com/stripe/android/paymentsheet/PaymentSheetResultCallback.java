package com.stripe.android.paymentsheet;

/** Stand-in for the Stripe SDK's payment sheet callback (a payment service, not rebuilt). */
public interface PaymentSheetResultCallback {
    void onPaymentSheetResult(PaymentSheetResult paymentSheetResult);
}
