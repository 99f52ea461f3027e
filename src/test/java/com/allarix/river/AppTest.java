package com.allarix.river;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.chiefactivitys.ChiefPersonalActivity;

import com.allarix.river.stubs.StandInServer;
import com.allarix.river.useractivitys.PersonalUserActivity;
import com.allarix.river.utils.AccountSP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: a fresh stand-in server per test, reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        server.useAsProxy();
        AccountSP.sp = null; // the app caches the preferences of an earlier test's application
    }

    @After
    public void stopServer() {
        server.stop();
        StandInServer.clearProxy();
    }

    /** Runs the main looper until the condition holds: replies arrive on background threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /** Logs in through the login screen, as a user does, and returns the personal centre it opens. */
    protected static Activity login(String username, String password, boolean chief) {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(chief ? R.id.rb_chief : R.id.rb_notice).performClick();
        ((EditText) login.findViewById(R.id.et_phonenum)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        Class<? extends Activity> centre = chief ? ChiefPersonalActivity.class : PersonalUserActivity.class;
        return next(login, centre);
    }

    /** A picture in the device's picture folder (a copy of a seeded one), for the photo pickers. */
    protected static File devicePicture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = AppTest.class.getResourceAsStream("/uploads/seed/order1.png")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** With true, every request fails as with no network; with false, requests reach the server again. */
    protected void offline(boolean off) {
        if (off) System.setProperty("http.proxyPort", "1");
        else server.useAsProxy();
    }

    /** Submits with no network: the upload fails, and the progress dialog closes with a message. */
    protected void failedUpload(View submit) {
        offline(true);
        submit.performClick();
        waitFor("failure message", () -> "请检查网络连接".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline(false);
    }

    /** The text of the latest toast, "null" when none has shown. */
    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** All the text the view shows, for "the screen shows ..." checks. */
    public static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
