package io.dcloud.feature.payment;

/** Stand-in for the app runtime's payment result (a host, not rebuilt). */
public class PaymentResult {

    public final AbsPaymentChannel channel;

    public String rawDataJson;

    public PaymentResult(AbsPaymentChannel channel) {
        this.channel = channel;
    }
}
