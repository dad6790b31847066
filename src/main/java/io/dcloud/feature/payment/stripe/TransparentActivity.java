/*
 * Hosts a payment presenter inside an otherwise empty full-screen activity with a transparent
 * status bar. onCreate reads a class name from the intent and builds that class by reflection,
 * passing this activity and a listener whose onFinish closes the activity without animation. The
 * presenter is then registered as a lifecycle observer, so its annotated handlers follow this
 * activity's lifecycle.
 */
package io.dcloud.feature.payment.stripe;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleObserver;

import io.dcloud.common.util.PdrUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class TransparentActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        String className = getIntent().getStringExtra("class_name");
        // Without a class name, the activity stays open with no presenter.
        if (PdrUtil.isEmpty(className)) {
            return;
        }
        Class<?> cls = null;
        HandlePresenter presenter = null;
        try {
            cls = Class.forName(className);
            // getConstructor finds only public constructors with exactly these parameter types; a
            // class without one is logged and skipped.
            Constructor<?> constructor = cls.getConstructor(ComponentActivity.class, HandlePresenter.HandlePresenterListener.class);
            constructor.setAccessible(true);
            presenter = (HandlePresenter) constructor.newInstance(this, new HandlePresenter.HandlePresenterListener() {
                @Override
                public void onFinish() {
                    TransparentActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The observer is added only when the class chain implements LifecycleObserver; if
        // construction failed, nothing observes and the activity is left open.
        if (cls != null && presenter != null && isImplementationWithLifecycle(cls)) {
            getLifecycle().addObserver(presenter);
        }
    }

    /**
     * Walks the superclass chain up to Object, checking only the interfaces each class declares
     * directly, by name; an interface that merely extends LifecycleObserver is not matched.
     */
    private boolean isImplementationWithLifecycle(Class<?> type) {
        if (type != null && !type.getName().equals(Object.class.getName())) {
            for (Class<?> implemented : type.getInterfaces()) {
                if (implemented.getName().equals(LifecycleObserver.class.getName())) {
                    return true;
                }
            }
            return isImplementationWithLifecycle(type.getSuperclass());
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Suppresses the exit animation, as onFinish does, so the transparent activity closes
        // without a visible transition.
        overridePendingTransition(0, 0);
    }

    private void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        // This flag is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

}
