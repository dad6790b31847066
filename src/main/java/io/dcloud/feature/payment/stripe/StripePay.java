/*
 * Runs a Stripe PaymentSheet payment for the payment channel with id "stripe". request registers a
 * local broadcast receiver, then starts TransparentActivity with HandlePay's class name and the
 * JSON statement. HandlePay is created inside that activity; it parses the statement, shows the
 * sheet and reports the outcome as a local broadcast carrying an action, a code and a message. The
 * receiver turns those broadcasts into mListener.onError or onSuccess, and removes itself when
 * HandlePay broadcasts UNREGISTER as its activity is destroyed. The action strings are shared by
 * sender and receiver, so both sides must use the same values.
 */
package io.dcloud.feature.payment.stripe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.PaymentSheetResultCallback;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.payment.AbsPaymentChannel;
import io.dcloud.feature.payment.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StripePay extends AbsPaymentChannel implements ISysEventListener {

    private static final String TAG = "StripePay";

    /**
     * Kept from init and used both to register the receiver and to start the activity, so init
     * must run before request.
     */
    private Context context;

    /**
     * Broadcast actions sent by HandlePay.sendMessage and matched by the receiver in request;
     * UNREGISTER carries no code or message.
     */
    private static final String PAY_CANCEL = "PAY_CANCEL";
    private static final String PAY_FAIL = "PAY_FAIL";
    private static final String PAY_SUCCESS = "PAY_SUCCESS";
    private static final String UNREGISTER = "UNREGISTER";

    @Override
    public void init(Context context) {
        super.init(context);
        id = "stripe";
        description = DCLoudApplicationImpl.self().getContext().getString(R.string.dcloud_feature_stripe_plugin_name);
        // Marked ready at once because there is nothing to install; installService does nothing.
        serviceReady = true;
        this.context = context;
    }

    @Override
    protected void installService() {

    }

    @Override
    protected void request(String statement) {
        // An empty statement returns without ever calling the listener.
        if (!PdrUtil.isEmpty(statement)) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PAY_CANCEL);
            intentFilter.addAction(PAY_FAIL);
            intentFilter.addAction(PAY_SUCCESS);
            intentFilter.addAction(UNREGISTER);
            // A new receiver is registered for each request and stays registered until an
            // UNREGISTER broadcast arrives, which HandlePay sends when its activity is destroyed.
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Missing extras give code 0 and a null message.
                    int code = intent.getIntExtra("code", 0);
                    String msg = intent.getStringExtra("msg");
                    switch (intent.getAction()) {
                        // Cancel falls through to the failure case, so both reach onError; they
                        // differ only by code: -2 for cancel, -100 or -7 for failures.
                        case PAY_CANCEL:
                            //支付取消
                        case PAY_FAIL:
                            //支付失败
                            mListener.onError(code, msg);
                            break;
                        case PAY_SUCCESS:
                            //支付成功
                            PaymentResult result = new PaymentResult(StripePay.this);
                            // quote escapes the message, so a payment intent value abc becomes
                            // {"paymentIntent":"abc"}.
                            result.rawDataJson = "{\"paymentIntent\":" + JSONObject.quote(msg) + "}";
                            mListener.onSuccess(result);
                            break;
                        case UNREGISTER:
                            //注销监听器
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                            break;
                    }
                }
            }, intentFilter);
            Intent intent = new Intent();
            intent.putExtra("class_name", HandlePay.class.getName());
            intent.putExtra("statement", statement);
            intent.setClass(context, TransparentActivity.class);
            // Needed because the stored context may not be an Activity, and starting an activity
            // from such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onExecute(SysEventType type, Object args) {
        return false;
    }

    /**
     * Built by TransparentActivity through reflection, which looks up the public
     * (ComponentActivity, HandlePresenterListener) constructor, so that constructor must stay
     * public with those parameter types.
     */
    public static class HandlePay extends HandlePresenter implements PaymentSheetResultCallback {

        private PaymentSheet paymentSheet;

        /**
         * Set from the statement in request(String) and sent back as the success message.
         */
        private String paymentIntent;

        public HandlePay(ComponentActivity activity, HandlePresenterListener listener) {
            super(activity, listener);
        }

        /**
         * Runs when the hosting activity reaches ON_CREATE; the PaymentSheet is built before the
         * statement is parsed, so it exists when request(String) presents it.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void request() {
            Log.d(TAG, "request: ");
            paymentSheet = new PaymentSheet(activity, this);
            request(activity.getIntent().getStringExtra("statement"));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void destroy() {
            // Tells the StripePay receiver to unregister; this runs on every destroy, including
            // after a result has already been delivered.
            Intent intent = new Intent(UNREGISTER);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

        @Override
        public void onPaymentSheetResult(PaymentSheetResult paymentSheetResult) {
            // Canceled maps to code -2, and Failed maps to -100 with the error message; any other
            // result counts as success and returns the stored payment intent with code 0.
            if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {
                sendMessage(PAY_CANCEL, -2, DOMException.MSG_USER_CANCEL);
            } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {
                sendMessage(PAY_FAIL, -100, ((PaymentSheetResult.Failed) paymentSheetResult).getError().getMessage());
            } else {
                sendMessage(PAY_SUCCESS, 0, paymentIntent);
            }
            // The result is broadcast before finishing, so the receiver gets the outcome before
            // the UNREGISTER sent on destroy.
            listener.onFinish();
        }

        /**
         * 解析支付参数并弹出 Stripe 支付页面，参数缺失时回报失败
         */
        private void request(String statement) {
            String merchantName = "";
            String key = "";
            // Reset on each call, so after a failed parse it stays empty and the missing-parameter
            // branch is taken.
            paymentIntent = "";
            String customerId = "";
            String ephemeralKey = "";
            boolean allowWithPending = false;
            JSONObject billingDetails = null;
            // Malformed JSON is only logged; every value keeps its default, so the check below
            // reports code -7.
            try {
                JSONObject jsonObject = new JSONObject(statement);
                key = jsonObject.optString("publishKey");
                paymentIntent = jsonObject.optString("paymentIntent");
                customerId = jsonObject.optString("customer");
                ephemeralKey = jsonObject.optString("ephemeralKey");
                allowWithPending = jsonObject.optBoolean("isAllowDelay");
                merchantName = jsonObject.optString("merchantName");
                billingDetails = jsonObject.optJSONObject("billingDetails");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only paymentIntent and publishKey are required; merchantName, customer and billing
            // details may be absent.
            if (!PdrUtil.isEmpty(paymentIntent) && !PdrUtil.isEmpty(key)) {
                // The publishable key is set globally before the sheet is presented.
                PaymentConfiguration.init(activity, key);
                PaymentSheet.BillingDetails defaultBillingDetails = null;
                if (billingDetails != null) {
                    // Stays null when billingDetails has no address object.
                    PaymentSheet.Address address = null;
                    JSONObject addressJson = billingDetails.optJSONObject("address");
                    if (addressJson != null) {
                        // getValue returns null for absent keys, so missing address fields are
                        // passed on as null.
                        String city = getValue(addressJson, "city");
                        String country = getValue(addressJson, "country");
                        String line1 = getValue(addressJson, "line1");
                        String line2 = getValue(addressJson, "line2");
                        String postalCode = getValue(addressJson, "postalCode");
                        String state = getValue(addressJson, "state");
                        address = new PaymentSheet.Address(city, country, line1, line2, postalCode, state);
                    }
                    String email = getValue(billingDetails, "email");
                    String name = getValue(billingDetails, "name");
                    String phone = getValue(billingDetails, "phone");
                    defaultBillingDetails = new PaymentSheet.BillingDetails(address, email, name, phone);
                }
                PaymentSheet.Configuration.Builder builder = new PaymentSheet.Configuration.Builder(merchantName);
                builder.allowsDelayedPaymentMethods(allowWithPending);
                // The customer configuration is added only when both the customer id and the
                // ephemeral key are present; either one alone is ignored.
                if (!PdrUtil.isEmpty(customerId) && !PdrUtil.isEmpty(ephemeralKey)) {
                    builder.customer(new PaymentSheet.CustomerConfiguration(customerId, ephemeralKey));
                }
                if (defaultBillingDetails != null) {
                    builder.defaultBillingDetails(defaultBillingDetails);
                }
                PaymentSheet.Configuration configuration = builder.build();
                paymentSheet.presentWithPaymentIntent(paymentIntent, configuration);
            } else {
                // Missing parameters fail at once with code -7 and close the activity without
                // showing the sheet.
                sendMessage(PAY_FAIL, -7, DOMException.MSG_BUSINESS_PARAMETER_HAS_NOT);
                listener.onFinish();
            }

        }

        private void sendMessage(String action, int code, String msg) {
            Intent intent = new Intent(action);
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }


        /**
         * Returns null when the object is null, the key is empty or the key is absent, since
         * getString throws and the exception is only logged.
         */
        private String getValue(JSONObject jsonObject, String key) {
            String value = null;
            if (jsonObject != null && !TextUtils.isEmpty(key)) {
                try {
                    value = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return value;
        }
    }
}
