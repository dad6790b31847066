package io.dcloud.feature.payment;

import android.content.Context;

/**
 * Stand-in for the app runtime's payment channel base (a host, not rebuilt). The runtime hands a
 * statement and its listener to a channel through {@link #executeRequest}.
 */
public abstract class AbsPaymentChannel {

    public String id;

    public String description;

    public boolean serviceReady;

    protected IPaymentListener mListener;

    public void init(Context context) {
    }

    protected abstract void installService();

    protected abstract void request(String statement);

    public void executeRequest(String statement, IPaymentListener listener) {
        mListener = listener;
        request(statement);
    }

    public interface IPaymentListener {
        void onSuccess(PaymentResult result);

        void onError(int code, String message);
    }
}
