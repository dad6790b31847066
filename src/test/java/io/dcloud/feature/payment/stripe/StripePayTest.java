/*
 * Drives StripePay through StartExample.pay under Robolectric and checks what the channel handed
 * to PaymentConfiguration and PaymentSheet and what it told the listener. Each listener call is
 * turned into one string in the answers list, in arrival order, so a whole run can be compared
 * against a single expected list. setUp starts every test from a fresh channel and a cleared
 * PaymentSheet.lastPaymentIntent.
 */
package io.dcloud.feature.payment.stripe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import io.dcloud.common.constant.DOMException;
import io.dcloud.feature.payment.AbsPaymentChannel.IPaymentListener;
import io.dcloud.feature.payment.PaymentResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StripePayTest {

    /**
     * A statement that fills every field the pay test reads, each with a distinct value so a field
     * sent to the wrong place would fail its assertion.
     */
    private static final String FULL = "{publishKey:'pk_1',paymentIntent:'pi_1',customer:'cus_1',ephemeralKey:'ek_1',"
            + "isAllowDelay:true,merchantName:'Shop',billingDetails:{email:'a@b.c',name:'Ann',phone:'123',"
            + "address:{city:'Oslo',country:'NO',line1:'Main 1',line2:'B',postalCode:'0150',state:'OS'}}}";

    /**
     * Holds a success as its rawDataJson and an error as "code message". For example, a Failed
     * answer whose message is "card declined" becomes "-100 card declined".
     */
    private final List<String> answers = new ArrayList<>();

    private final IPaymentListener listener = new IPaymentListener() {
        @Override
        public void onSuccess(PaymentResult result) {
            answers.add(result.rawDataJson);
        }

        @Override
        public void onError(int code, String message) {
            answers.add(code + " " + message);
        }
    };

    private StripePay channel;

    @Before
    public void setUp() {
        // lastPaymentIntent is static and would otherwise carry over from an earlier test. A null
        // here lets missingKeyOrPaymentIntentReportsMissingParameter read null as "nothing was
        // presented".
        PaymentSheet.lastPaymentIntent = null;
        channel = StartExample.initChannel();
    }

    @Test
    public void initSetsUpTheStripeChannel() {
        assertEquals("stripe", channel.id);
        assertEquals("Stripe", channel.description);
        assertTrue(channel.serviceReady);
    }

    @Test
    public void payPresentsTheStatementAndReportsCancelThenUnregisters() {
        // With no answerNext call, PaymentSheet answers Canceled once the main looper idles inside
        // pay, and the host activity is expected to be finishing by then.
        assertTrue(StartExample.pay(channel, FULL, listener).get().isFinishing());
        assertEquals("pk_1", PaymentConfiguration.publishableKey);
        assertEquals("pi_1", PaymentSheet.lastPaymentIntent);
        PaymentSheet.Configuration configuration = PaymentSheet.lastConfiguration;
        assertEquals("Shop", configuration.merchantDisplayName);
        assertTrue(configuration.allowsDelayedPaymentMethods);
        assertEquals("cus_1", configuration.customer.id);
        assertEquals("ek_1", configuration.customer.ephemeralKeySecret);
        PaymentSheet.BillingDetails billing = configuration.defaultBillingDetails;
        assertEquals("a@b.c Ann 123", billing.email + " " + billing.name + " " + billing.phone);
        PaymentSheet.Address address = billing.address;
        assertEquals("Oslo NO Main 1 B 0150 OS", String.join(" ", address.city, address.country,
                address.line1, address.line2, address.postalCode, address.state));
        // Exactly one answer is expected, with -2 and the cancel message.
        assertEquals(List.of("-2 " + DOMException.MSG_USER_CANCEL), answers);

        // A PAY_FAIL local broadcast sent after the payment has ended must add nothing. That shows
        // the channel's receiver is gone once the answer has been delivered.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("PAY_FAIL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }

    @Test
    public void customerNeedsEphemeralKeyAndBillingDetailsAreOptional() {
        // A customer without an ephemeralKey yields no customer configuration. A missing
        // isAllowDelay yields false.
        StartExample.pay(channel, "{publishKey:'pk_1',paymentIntent:'pi_1',customer:'cus_1'}", listener);
        assertNull(PaymentSheet.lastConfiguration.customer);
        assertNull(PaymentSheet.lastConfiguration.defaultBillingDetails);
        assertFalse(PaymentSheet.lastConfiguration.allowsDelayedPaymentMethods);

        // When billingDetails gives only a name, the other billing fields and the address stay
        // null.
        StartExample.pay(channel, "{publishKey:'pk_1',paymentIntent:'pi_1',billingDetails:{name:'Ann'}}", listener);
        PaymentSheet.BillingDetails billing = PaymentSheet.lastConfiguration.defaultBillingDetails;
        assertEquals("Ann", billing.name);
        assertNull(billing.email);
        assertNull(billing.address);
    }

    @Test
    public void completedAndFailedAnswersReachTheListener() {
        // answerNext covers only the next presentation, so it is set again before each pay.
        // Completed is expected to produce a rawDataJson that holds only the paymentIntent, and
        // Failed to produce -100 with the error's message.
        PaymentSheet.answerNext(new PaymentSheetResult.Completed());
        StartExample.pay(channel, FULL, listener);
        PaymentSheet.answerNext(new PaymentSheetResult.Failed(new IllegalStateException("card declined")));
        StartExample.pay(channel, FULL, listener);
        assertEquals(List.of("{\"paymentIntent\":\"pi_1\"}", "-100 card declined"), answers);
    }

    @Test
    public void missingKeyOrPaymentIntentReportsMissingParameter() {
        // A statement missing publishKey, one missing paymentIntent, and text that is not JSON are
        // each expected to finish the activity with the same -7 answer.
        for (String statement : new String[] {"{paymentIntent:'pi_1'}", "{publishKey:'pk_1'}", "not json"}) {
            assertTrue(StartExample.pay(channel, statement, listener).get().isFinishing());
        }
        String missing = "-7 " + DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT;
        assertEquals(List.of(missing, missing, missing), answers);
        // Still null from setUp, so none of the three statements reached presentWithPaymentIntent.
        assertNull(PaymentSheet.lastPaymentIntent);
    }

    @Test
    public void emptyStatementRegistersAndStartsNothing() {
        // For an empty statement pay returns null, because the channel started no activity. The
        // later PAY_FAIL broadcast reaching no listener shows that no receiver was registered
        // either.
        assertNull(StartExample.pay(channel, "", listener));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("PAY_FAIL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }
}
