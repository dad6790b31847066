/*
 * Checks SdkVersionUtil.requiresScopedStorage against an app target level and a device level that
 * are both set by hand. The results are joined into one string so all three cases are compared at
 * once.
 */
package t0;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkVersionUtilTest {

    @Test
    public void scopedStorageWhenTargetingApi29OrRunningOnApi30() {
        Application application = RuntimeEnvironment.getApplication();
        int sdk = Build.VERSION.SDK_INT;
        try {
            String seen = "";
            // Each pair is {target, device}. Target 29 on device 28 gives true, target 28 on
            // device 30 gives true, and target 28 on device 29 gives false.
            for (int[] targetAndDevice : new int[][] {{29, 28}, {28, 30}, {28, 29}}) {
                application.getApplicationInfo().targetSdkVersion = targetAndDevice[0];
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", targetAndDevice[1]);
                seen += SdkVersionUtil.requiresScopedStorage(application) + " ";
            }
            assertEquals("true true false ", seen);
        } finally {
            // SDK_INT is a static field changed through reflection, so it is put back even when
            // the assertion fails. Otherwise later tests in the same run would see the wrong
            // level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
