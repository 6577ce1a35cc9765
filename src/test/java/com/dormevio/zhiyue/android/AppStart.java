package com.dormevio.zhiyue.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): the API replacement with the sample data, the launcher under Robolectric,
 * and the texts on its screen. Not part of the test suite (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    /**
     * Prints the text of every shown TextView, depth first. A hidden view is skipped along with
     * all its children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        FixNavActivity activity = Robolectric.buildActivity(FixNavActivity.class).setup().get();
        // Gives background loads about 3 s (300 times 10 ms), idling the main looper so their
        // results reach the screen before printing.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        System.out.println("==== " + activity.getString(R.string.app_name) + " ====");
        print(activity.getWindow().getDecorView());
    }
}
