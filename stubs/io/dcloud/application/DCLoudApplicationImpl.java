package io.dcloud.application;

import android.content.Context;

/**
 * Stand-in for the app runtime's application object (a host, not rebuilt): it keeps the
 * application context that the runtime hands it when the app starts.
 */
public class DCLoudApplicationImpl {

    private static final DCLoudApplicationImpl SELF = new DCLoudApplicationImpl();

    private Context context;

    public static DCLoudApplicationImpl self() {
        return SELF;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
