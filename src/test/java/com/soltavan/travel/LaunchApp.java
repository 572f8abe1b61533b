/*
 * Starts the launcher activity named in the manifest with every requested permission granted, then
 * follows each screen it starts. Each time a screen is reached, show() prints its visible texts
 * and draws the decor view into a PNG numbered by the shots counter. next() opens started screens
 * one after another until none is pending. Between steps the main looper clock and real time both
 * advance, so delayed posts and server replies from other threads can land. launch.click steps
 * then type into a field found by hint or tap a view found by text, with a screen walk after each
 * tap.
 */
package com.soltavan.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app for a person to see (README): MyAPP and the launcher activity from the manifest,
 * against the replacement backend. Prints the texts of each screen it reaches and saves a screenshot
 * of it under target/screens/. -Dlaunch.click="跳过,手机号=13800138000,登录" walks on: a text is
 * tapped, hint=value types into the field with that hint.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppHarness {
    /**
     * Incremented before formatting, so the first file is 01-…; two-digit padding keeps the files
     * in order up to 99.
     */
    private int shots;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Granting every requested permission keeps runtime permission checks from stopping the
        // walk.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start);
        show(screen);
        // Advances the looper clock by 3.5 s so work posted with delays up to that long runs, such
        // as a timed move to the next screen.
        idleFor(3500);
        screen = next(screen);
        // An unset property gives one empty step, which the check below skips.
        for (String step : System.getProperty("launch.click", "").split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // Limit 2 lets the value itself contain '='; "手机号=13800138000" types 13800138000 into
            // the field hinted 手机号, and a step without '=' is a tap.
            String[] typed = step.split("=", 2);
            if (typed.length == 2) {
                // If no field has that hint, findHint returns null and requestFocus throws.
                EditText field = (EditText) findHint(screen.getWindow().getDecorView(), typed[0].trim());
                field.requestFocus();
                field.setText(typed[1].trim());
                continue;
            }
            View target = findTap(screen.getWindow().getDecorView(), step.trim());
            if (target == null) {
                throw new AssertionError("nothing to tap with the text " + step);
            }
            click(target);
            // Fifty rounds of 20 ms on both clocks give about one second for replies and delayed
            // work after the tap.
            for (int i = 0; i < 50; i++) {
                idleFor(20);
                Thread.sleep(20);
            }
            screen = next(screen);
        }
    }

    /** Opens, one after the other, the screens that the current one starts. */
    private Activity next(Activity screen) throws Exception {
        Intent intent;
        // getNextStartedActivity removes the intent it returns; an intent without a component ends
        // the walk.
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null && intent.getComponent() != null) {
            screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // About half a second on both clocks before the screen is drawn.
            for (int i = 0; i < 25; i++) {
                idleFor(20);
                Thread.sleep(20);
            }
            show(screen);
        }
        return screen;
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   screenshot " + file.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, else the hint in brackets, so an empty field hinted 手机号 prints
            // [手机号].
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("   " + shown.replace('\n', ' '));
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("   (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A shown view that takes taps and shows the text (or describes itself with it), or holds it. */
    private static View findTap(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // String.valueOf turns a missing description into "null", so such views match only on
        // their text.
        boolean named = text.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText());
        if (named && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTap(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // When the matching child cannot take taps but this group can, the group is
                    // returned, as with a clickable row holding a plain label.
                    return found.isClickable() || !view.isClickable() ? found : view;
                }
            }
        }
        // A matching view that nothing below can tap is still returned, so a clickable ancestor
        // can stand in for it.
        return named ? view : null;
    }

    private static View findHint(View view, String hint) {
        // Unlike findTap, this does not check isShown, so hidden fields match too.
        if (view instanceof EditText && ((EditText) view).getHint() != null && hint.contentEquals(((EditText) view).getHint())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
