package io.dcloud.feature.payment.stripe;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleObserver;

/**
 * Base of the presenters that TransparentActivity builds by reflection from the "class_name"
 * extra. It declares LifecycleObserver itself, so the host ties it to its lifecycle.
 */
public class HandlePresenter implements LifecycleObserver {

    protected final ComponentActivity activity;

    protected final HandlePresenterListener listener;

    /**
     * Both fields are final and set only here, so a presenter keeps one activity and one listener
     * for its whole life.
     */
    public HandlePresenter(ComponentActivity activity, HandlePresenterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public interface HandlePresenterListener {
        void onFinish();
    }
}
