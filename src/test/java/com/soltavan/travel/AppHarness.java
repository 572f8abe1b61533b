package com.soltavan.travel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Server;

import com.soltavan.travel.sharepreference.KvFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the app's screens under Robolectric against the replacement backend, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private static boolean resolved;
    protected Server server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        if (!resolved) {
            // every host name of the app, once per JVM and kept (see the surefire argLine in pom.xml)
            for (String line : Files.readAllLines(Paths.get("stubs", "hosts"))) {
                String[] names = line.trim().split("\\s+");
                for (int i = 1; i < names.length && !names[0].startsWith("#"); i++) {
                    InetAddress.getByName(names[i]);
                }
            }
            resolved = true;
        }
        server = Server.start();
        server.reset();
        // a new process: no storage object left from an earlier test's application
        KvFactory.release();
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isDestroyed()) {
                try {
                    screens.get(i).pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // a screen that already finished half-way
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /** Opens a screen the way the system does: create, start, resume, visible. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen that {@code from} started last, and checks its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " was started");
        }
        return launch(expected, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void idleUntil(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    /** Waits for a toast that other toasts may have followed. */
    protected static void waitForToastShown(final String text) {
        idleUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(final String text) {
        idleUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until {@code from} starts a screen of the given class, then opens it. */
    protected <T extends Activity> T waitAndFollow(final Activity from, Class<T> expected) {
        idleUntil("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return follow(from, expected);
    }

    /** Taps into the field (the one before loses focus) and types the text. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** The first shown view in the tree whose text is {@code text}. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Logs in through the login screen and returns the map it opens. */
    protected MapActivity login(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return waitAndFollow(login, MapActivity.class);
    }
}
