package t0;

import android.content.Context;
import android.os.Build;

/**
 * Stateless holder of static SDK-level checks; being abstract, it is never instantiated.
 */
public abstract class SdkVersionUtil {
    /**
     * Whether your app requires scoped storage.
     *
     * @return True if your app targets Android 10 (API level 29) or higher,
     *         or if the device is running Android 11 (API level 30) or higher.
     */
    public static boolean requiresScopedStorage(Context context) {
        // Either condition alone suffices: target SDK 29+, or running on API 30+ regardless of
        // target.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
