package io.dcloud.feature.payment.stripe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.feature.payment.AbsPaymentChannel.IPaymentListener;
import io.dcloud.feature.payment.PaymentResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the app runtime's part for the statement given as -Dstatement, and Android's
 * part under Robolectric, and prints what the channel answers.
 * mvn -q test -Dtest=StartExample -Dstatement='{"publishKey":"pk_test_1","paymentIntent":"pi_1"}'
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        StripePay channel = initChannel();
        System.out.println("channel " + channel.id + " (" + channel.description + "), ready: " + channel.serviceReady);
        // Without -Dstatement the statement is empty, which starts no activity, so the run prints
        // "no activity started".
        ActivityController<TransparentActivity> host = pay(channel, System.getProperty("statement", ""), new IPaymentListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                System.out.println("success: " + result.rawDataJson);
            }

            @Override
            public void onError(int code, String message) {
                System.out.println("error " + code + ": " + message);
            }
        });
        System.out.println(host == null ? "no activity started"
                : host.get().isFinishing() ? "host activity finished and destroyed" : "host activity stays open");
    }

    /** The runtime hands over the application context when the app starts, then creates and inits the channel. */
    static StripePay initChannel() {
        Application application = RuntimeEnvironment.getApplication();
        // The context goes in before the channel is built and inited, in the order the runtime
        // follows at app start.
        DCLoudApplicationImpl.self().setContext(application);
        StripePay channel = new StripePay();
        channel.init(application);
        return channel;
    }

    /**
     * Hands the statement and listener to the channel, then launches the activity it started and,
     * once that has finished, destroys it; null when no activity was started.
     */
    static ActivityController<TransparentActivity> pay(StripePay channel, String statement, IPaymentListener listener) {
        channel.executeRequest(statement, listener);
        // This takes the intent off Robolectric's queue, so each pay call sees only the activity
        // its own request started, or null.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // setup() drives the activity through create, start and resume, as a real launch would.
        ActivityController<TransparentActivity> host = Robolectric.buildActivity(TransparentActivity.class, started).setup();
        // Runs main-thread work posted during setup, such as the payment sheet's answer, so the
        // listener has heard before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a finished activity is destroyed; one that stays open is handed back live for the
        // caller to inspect.
        if (host.get().isFinishing()) {
            host.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return host;
    }
}
