package com.dormevio.zhiyue.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.server.ApiServerStandIn;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the API replacement with the sample data and points the app's API setting at it.
 */
public abstract class AppTestSupport {
    protected ApiServerStandIn server;
    protected ZhiyueApplication application;

    @Before
    public void startServer() throws Exception {
        // Robolectric creates the manifest's application class, so the cast holds.
        application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
        // Every test starts from the sample data. The path is relative to the working directory.
        startServer("stubs/zhiyue-api-seed.json");
    }

    private void startServer(String seed) throws Exception {
        // Port 0 picks a free port, so the URL differs from run to run.
        server = new ApiServerStandIn(0, seed);
        // commit() writes synchronously, so screens started afterwards read the new URL.
        application.getSharedPreferences(AppParams.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppParams.API_URL, server.url()).commit();
    }

    /** Restarts the API replacement on a changed copy of the sample data. */
    @SuppressWarnings("unchecked")
    protected void restartServer(Consumer<Map<String, Object>> change) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The original file is read on every call, so changes from earlier calls do not pile up.
        Map<String, Object> seed = json.readValue(new File("stubs/zhiyue-api-seed.json"), Map.class);
        change.accept(seed);
        File changed = File.createTempFile("seed", ".json");
        json.writeValue(changed, seed);
        // The new server gets a new port, and startServer writes the new URL to the preference.
        server.stop();
        startServer(changed.getPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs up a member through the model, as the sign-up screen does. */
    protected void signUp(String name) throws Exception {
        application.getZhiyueModel().memberCreate("13800000001", name, "secret", "4321", null);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Polls about 15 s (1500 times 10 ms). The last check fails the test with a message if the
        // condition never held.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Fills in fields (id, text, ...), clicks the button, returns the screen's result code. */
    protected static int submit(Activity screen, int button, Object... fields) throws Exception {
        // Fields alternate view id and text. An odd count throws ArrayIndexOutOfBoundsException,
        // and a wrong type throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        screen.findViewById(button).performClick();
        // The result code is read only after the screen is finishing.
        await(screen::isFinishing);
        return Shadows.shadowOf(screen).getResultCode();
    }

    protected static void awaitToast(final String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static AlertDialog latestDialog() {
        // The cast fails if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The share targets that the latest dialog lists. */
    protected static ViewGroup shareTargets() {
        return (ViewGroup) Shadows.shadowOf(latestDialog()).getView();
    }

    /** Makes an app that takes shared text look installed. */
    protected void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        // This matches only an ACTION_SEND intent of type text/plain with this package set.
        Shadows.shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName), info);
    }
}
