/*
 * Tests the app's start-up flow under Robolectric. The splash MainActivity shows a duration label
 * ending in "s" and is finishing after 3200 ms of idling. On a first launch it opens
 * IntroductionActivity. Leaving the guide by its skip button, or by the start button on its last
 * pager page, leads to LoginActivity, and a later splash then goes straight to LoginActivity.
 * splashThen holds the splash timing that the first two tests share.
 */
package com.soltavan.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.soltavan.travel.guide.IntroductionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StartTest extends AppHarness {

    /**
     * The six permissions the first test grants up front. The second test compares its length with
     * the guide's single permission request.
     */
    private static final String[] APP_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * At 1000 ms the label must end in "s", and by 1000 + 2200 = 3200 ms the splash must be
     * finishing. The splash and the expected next activity then go to follow, and this returns
     * whatever follow gives back.
     */
    private Activity splashThen(Class<? extends Activity> next) {
        MainActivity splash = launch(MainActivity.class);
        idleFor(1000);
        assertTrue(((TextView) splash.findViewById(R.id.welcome_duration_time)).getText().toString().endsWith("s"));
        idleFor(2200);
        assertTrue(splash.isFinishing());
        return follow(splash, next);
    }

    @Test
    public void firstLaunchShowsGuideAndClosingItOpensLoginForGood() {
        // Every permission is granted here, while the second test grants none and expects the
        // guide to ask for all six.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(APP_PERMISSIONS);
        Activity guide = splashThen(IntroductionActivity.class);
        assertNotNull(guide.findViewById(R.id.viewpager));

        click(guide, R.id.introduction_skip_btn);
        follow(guide, LoginActivity.class);

        // A second splash run after the guide was skipped must go to login, so the guide is not
        // shown again.
        splashThen(LoginActivity.class);
    }

    @Test
    public void startButtonOnLastPageClosesGuideAndRefusedPermissionsStillShowIt() {
        Activity guide = splashThen(IntroductionActivity.class);
        // the guide asks for the app's permissions first; the user refuses them
        assertEquals(APP_PERMISSIONS.length, shadowOf(guide).getLastRequestedPermission().requestedPermissions.length);
        int[] refused = new int[APP_PERMISSIONS.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Replays the recorded request code with every result DENIED, as a refusal would arrive;
        // the guide must then show a toast starting with the given text.
        guide.onRequestPermissionsResult(shadowOf(guide).getLastRequestedPermission().requestCode, APP_PERMISSIONS, refused);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未获得全部权限"));

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The start button sits on the last page, so this selects index count - 1 without smooth
        // scrolling; with three pages that is index 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        click(guide, R.id.introduction_2_start_btn);
        follow(guide, LoginActivity.class);
        // Refusing permissions does not keep the guide open on later starts: the next splash still
        // goes to login.
        splashThen(LoginActivity.class);
    }

    @Test
    public void splashLeftAndResumedCountsAgainAndOpensTheGuideOnce() {
        MainActivity splash = launch(MainActivity.class);
        idleFor(1000);
        // The test expects a pause and resume at 1000 ms to start the countdown over. 2200 ms
        // after resuming the splash is not finishing, and only after 3200 ms since resuming has it
        // started the guide.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(splash);
        idleFor(2200);
        assertFalse(splash.isFinishing());
        idleFor(1000);
        assertEquals(IntroductionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second poll giving null shows the guide was started exactly once, not once per
        // countdown.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
