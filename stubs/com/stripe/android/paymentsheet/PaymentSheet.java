package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for the Stripe SDK's payment sheet (a payment service, not rebuilt). It takes no
 * payment: presenting a payment intent answers Canceled, on the main thread after the call
 * returns. Only a test's own call to {@link #answerNext} sets another answer, for one payment.
 * It keeps what it was last asked to present.
 */
public class PaymentSheet {

    public static String lastPaymentIntent;

    public static Configuration lastConfiguration;

    private static PaymentSheetResult nextResult;

    private final PaymentSheetResultCallback callback;

    /**
     * The activity argument is ignored here. The Stripe SDK's constructor uses the activity to
     * register for the result of the sheet it launches.
     */
    public PaymentSheet(ComponentActivity activity, PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    public static void answerNext(PaymentSheetResult result) {
        nextResult = result;
    }

    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        lastPaymentIntent = paymentIntentClientSecret;
        lastConfiguration = configuration;
        PaymentSheetResult result = nextResult != null ? nextResult : new PaymentSheetResult.Canceled();
        nextResult = null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
    }

    public static class Configuration {

        public final String merchantDisplayName;

        public final boolean allowsDelayedPaymentMethods;

        public final CustomerConfiguration customer;

        public final BillingDetails defaultBillingDetails;

        private Configuration(Builder builder) {
            merchantDisplayName = builder.merchantDisplayName;
            allowsDelayedPaymentMethods = builder.allowsDelayedPaymentMethods;
            customer = builder.customer;
            defaultBillingDetails = builder.defaultBillingDetails;
        }

        public static class Builder {

            private final String merchantDisplayName;

            private boolean allowsDelayedPaymentMethods;

            private CustomerConfiguration customer;

            private BillingDetails defaultBillingDetails;

            public Builder(String merchantDisplayName) {
                this.merchantDisplayName = merchantDisplayName;
            }

            public Builder allowsDelayedPaymentMethods(boolean allowsDelayedPaymentMethods) {
                this.allowsDelayedPaymentMethods = allowsDelayedPaymentMethods;
                return this;
            }

            public Builder customer(CustomerConfiguration customer) {
                this.customer = customer;
                return this;
            }

            public Builder defaultBillingDetails(BillingDetails defaultBillingDetails) {
                this.defaultBillingDetails = defaultBillingDetails;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }

    public static class CustomerConfiguration {

        public final String id;

        public final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }

    public static class BillingDetails {

        public final Address address;

        public final String email;

        public final String name;

        public final String phone;

        public BillingDetails(Address address, String email, String name, String phone) {
            this.address = address;
            this.email = email;
            this.name = name;
            this.phone = phone;
        }
    }

    public static class Address {

        public final String city;

        public final String country;

        public final String line1;

        public final String line2;

        public final String postalCode;

        public final String state;

        public Address(String city, String country, String line1, String line2, String postalCode, String state) {
            this.city = city;
            this.country = country;
            this.line1 = line1;
            this.line2 = line2;
            this.postalCode = postalCode;
            this.state = state;
        }
    }
}
