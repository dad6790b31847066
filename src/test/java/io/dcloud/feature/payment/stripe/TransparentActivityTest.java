/*
 * Checks that TransparentActivity, started with no "class_name" extra or with one naming a class
 * that does not exist, stays open rather than finishing. In both cases it is expected to draw a
 * transparent status bar and lay out full screen with stable insets.
 */
package io.dcloud.feature.payment.stripe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void withoutAPresenterStaysOpenFullScreenAndSeeThrough() {
        // The two intents cover an absent extra and an extra that names no loadable class.
        for (Intent intent : new Intent[] {new Intent(), new Intent().putExtra("class_name", "no.such.Presenter")}) {
            TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
            assertFalse(activity.isFinishing());
            assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
            assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }
}
