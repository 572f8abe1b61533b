/*
 * Robolectric tests that drive the map screen, its city and profile drawers, the shop car screen
 * and the app-update download end to end against the harness's stub server. Each test first edits
 * the server's member, vehicle or version records, then logs in and watches views, toasts, dialogs
 * and started intents. Marker checks read the car-count text of each child of the map view, in
 * child order. The update tests catch the installer launch with an activity monitor that throws,
 * and the monitor stays registered until the @After method removes it and clears FileProvider's
 * cached roots.
 */
package com.soltavan.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MapTest extends AppHarness {
    /**
     * Set only by watchInstaller; while non-null the monitor is registered and must be removed
     * after the test.
     */
    private Instrumentation.ActivityMonitor installer;

    /**
     * Runs after every test: tests that set no city, such as the city drawer test, expect the 北京
     * markers, so a city left over from an earlier test would break them.
     */
    @After
    public void locateDefaultCityAndForgetInstaller() throws Exception {
        System.clearProperty("location.city");
        // A monitor left registered would keep throwing on every ACTION_VIEW start in later tests,
        // and FileProvider would keep roots computed for this test's storage folders.
        if (installer != null) {
            InstrumentationRegistry.getInstrumentation().removeMonitor(installer);
            forgetFileProviderRoots();
        }
    }

    @Test
    public void mapShowsLocatedCityMerchantsRelocatesAndCallsHotline() {
        // The located city is taken from this system property, so setting it before login picks
        // the city whose merchants load.
        System.setProperty("location.city", "上海");
        MapActivity map = login("13800138000", "123456");
        // 上海 has a single shop whose marker shows two cars.
        waitForMarkers(map, "2");
        assertEquals("上海", city(map));

        // the user has moved: the location button locates again and loads that city's merchants
        System.setProperty("location.city", "北京");
        click(map, R.id.location);
        // Expected counts are compared in marker order, so the two 北京 shops must come in as "3"
        // then "2".
        waitForMarkers(map, "3", "2");
        assertEquals("北京", city(map));

        click(map, R.id.dial);
        // Reads the intent Robolectric recorded for the dial button's activity start instead of
        // starting a real call.
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void cityWithoutMerchantsOrFreeCarsShowsNoMarker() throws Exception {
        System.setProperty("location.city", "成都");
        MapActivity map = login("13800138000", "123456");
        // With no merchant in the city the app only toasts and adds no marker.
        waitForToastShown("暂时没有车辆可用");
        assertEquals("成都", city(map));
        assertTrue(markers(map).isEmpty());
        // The latest dialog is the loading dialog; it must be closed even when the result is
        // empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // every car of the second Beijing shop is out: that shop gets no marker
        for (JSONObject car : server.vehicles()) {
            if (car.getString("merchantId").equals("2")) {
                car.put("idleFlag", "0");
            }
        }
        System.setProperty("location.city", "北京");
        click(map, R.id.location);
        // Only shop 3, still with three idle cars, is left on the map.
        waitForMarkers(map, "3");
    }

    @Test
    public void cityDrawerChangesCityAndReloadsItsMerchants() {
        MapActivity map = login("13800138000", "123456");
        // No city property is set here, so the located city is 北京 with its two shops.
        waitForMarkers(map, "3", "2");
        DrawerLayout drawer = (DrawerLayout) map.findViewById(R.id.drawer_layout);

        click(map, R.id.title_bar_right);
        // The drawer slides by animation, which only moves when frames are drawn.
        drawFrames(map);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        View cities = map.findViewById(R.id.right_drawer);
        assertNotNull(findText(cities, "定位城市：北京"));

        ListView list = (ListView) map.findViewById(R.id.city_list);
        View shanghai = findText(cities, "上海");
        // Clicks the row as the list would, with the position looked up from the row view itself.
        list.performItemClick(shanghai, list.getPositionForView(shanghai), 0);
        idle();
        waitForMarkers(map, "2");
        assertEquals("上海", city(map));
        drawFrames(map);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        // a city without merchants: 上海's marker goes and the loading dialog closes
        click(map, R.id.title_bar_right);
        drawFrames(map);
        View guangzhou = findText(cities, "广州");
        list.performItemClick(guangzhou, list.getPositionForView(guangzhou), 0);
        waitForToastShown("暂时没有车辆可用");
        assertTrue(markers(map).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // back closes an open drawer, with no exit warning
        drawFrames(map);
        click(map, R.id.title_bar_right);
        drawFrames(map);
        // Down and up together make one back press; the activity sees both halves as a real key
        // would send them.
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        drawFrames(map);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        // An open drawer takes the back press, so the exit warning toast must not appear.
        assertFalse(ShadowToast.showedToast("再按一次退出程序"));
    }

    @Test
    public void profileDrawerShowsMemberBadgesAndOpensItsScreens() throws Exception {
        // The member record is changed before login, so the drawer reads these flags when it first
        // loads the profile.
        JSONObject member = server.member("13800138000");
        // identity and exam done, licence and deposit not; a photo stored at the server
        member.put("idFlag", "1").put("examFlag", "1").put("avatar", "http://travel-api.example:9080/files/car1.png");
        MapActivity map = login("13800138000", "123456");

        click(map, R.id.title_bar_left);
        drawFrames(map);
        assertTrue(((DrawerLayout) map.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals("测试用户", ((TextView) map.findViewById(R.id.person_info_head_name)).getText().toString());
        // One color marks a finished step and the other an open one; the badges are checked
        // against whichever applies.
        int done = map.getResources().getColor(R.color.color_3f3f3f);
        int open = map.getResources().getColor(R.color.color_eaeaea);
        assertEquals(done, badge(map, R.id.person_auth_tv));
        assertEquals(open, badge(map, R.id.person_lience_tv));
        assertEquals(done, badge(map, R.id.person_info_exam));
        assertEquals(open, badge(map, R.id.person_info_money));
        final ImageView avatar = (ImageView) map.findViewById(R.id.person_info_head_image);
        // The avatar loads asynchronously; the wait ends once the image no longer comes from the
        // default head resource.
        idleUntil("the avatar from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable shown = avatar.getDrawable();
                return shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.person_info_head_default;
            }
        });

        // Each row click records one started activity, which assertOpens consumes, so the four
        // checks do not see each other's intents.
        assertOpens(map, R.id.person_info_head_image, EditInfoActivity.class);
        assertOpens(map, R.id.person_info_message, MessageCenterActivity.class);
        assertOpens(map, R.id.person_info_order, OrderListActivity.class);
        assertOpens(map, R.id.person_info_setting, SettingActivity.class);
    }

    @Test
    public void markerShowsShopCarsAndUnverifiedBookingOpensProfileHub() {
        MapActivity map = login("13800138000", "123456");
        final CarDetailActivity2 detail = openShop(map, "3");
        // The first page of the banner shows the shop's first car with its prices, gear and
        // engine.
        assertCar(detail, "朗逸", "京A10011", "0.5元/分钟", "1.5元/公里", "自动", "1.5L");
        assertEquals("北京东城店", text(detail, R.id.company));
        assertEquals("5人", text(detail, R.id.peoplecount));
        assertEquals("C1", text(detail, R.id.driving));

        // the next banner page shows the next car
        ((ViewPager) detail.findViewById(R.id.image_banner_viewpager)).setCurrentItem(2);
        drawFrames(detail);
        assertCar(detail, "卡罗拉", "京A10012", "0.6元/分钟", "1.6元/公里", "自动", "1.2T");

        // This member's flags are not all set, so booking is refused.
        click(detail, R.id.order);
        waitForToast("请完成个人信息认证");
        // After the refusal the car screen finishes itself and starts the profile editor.
        assertTrue(detail.isFinishing());
        follow(detail, EditInfoActivity.class);
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void verifiedMemberBooksCarSeesOrderAndShopCountDrops() throws Exception {
        // This member has every verification done and may book.
        MapActivity map = login("13900139000", "123456");
        CarDetailActivity2 detail = openShop(map, "3");
        click(detail, R.id.order);
        waitForToast("预定成功");

        assertEquals(1, server.orders().size());
        JSONObject order = server.orders().get(0);
        // userId is the server's id for this member, and vehicleId is the first car of shop 3.
        assertEquals("2", order.getString("userId"));
        assertEquals("11", order.getString("vehicleId"));
        Activity orders = follow(detail, OrderListActivity.class);
        waitForText(orders, "订单编号 ：" + order.getString("id"));
        assertNotNull(findText(orders, "车牌号码 ：京A10011"));

        // Locating again reloads the merchants: the booked car is no longer idle, so shop 3 drops
        // from three cars to two.
        click(map, R.id.location);
        waitForMarkers(map, "2", "2");

        // the order button, tapped while the server has not yet sent the shop's cars, books nothing
        synchronized (server) {
            // Child 0 is the first marker added.
            click(((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0));
            detail = launch(CarDetailActivity2.class, shadowOf(map).getNextStartedActivity());
            // The latest dialog is cancelled first, so the tap reaches the order button.
            ShadowDialog.getLatestDialog().cancel();
            click(detail, R.id.order);
        }
        // Still only the earlier order: the tap made without cars booked nothing.
        assertEquals(1, server.orders().size());
    }

    @Test
    public void bookingAsksServerForEveryVerificationIncludingExam() throws Exception {
        // Only the exam is missing for this otherwise verified member.
        JSONObject member = server.member("13900139000");
        member.put("examFlag", "0");
        MapActivity map = login("13900139000", "123456");
        CarDetailActivity2 detail = openShop(map, "3");
        click(detail, R.id.order);
        waitForToast("请完成个人信息认证");
        follow(detail, EditInfoActivity.class);
        assertTrue(server.orders().isEmpty());

        // the exam is booked meanwhile: the next booking finds it at the server and goes through
        member.put("examFlag", "1");
        detail = openShop(map, "3");
        click(detail, R.id.order);
        waitForToast("预定成功");
        assertEquals(1, server.orders().size());
    }

    @Test
    public void newerVersionOnWifiIsDownloadedCheckedAndHandedToInstaller() throws Exception {
        // An appCode above the installed one marks the served version as newer.
        server.version().put("appCode", 2).put("version", "1.1");
        // The update is offered only on Wi-Fi.
        onWifi(true);
        // The monitor must be registered before login, so it is in place when the finished
        // download starts the installer.
        watchInstaller();
        login("13800138000", "123456");
        waitForUpdateOffer();
        Button ok = updateOffer().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        // Returns the intent carried out by the monitor's exception.
        Intent install = waitForInstaller();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.soltavan.travel.updatefileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served = Files.readAllBytes(Paths.get("stubs", "server", "files", server.version().getString("file")));
        // The package is stored under the external storage root, named by the 32-digit MD5 of its
        // bytes plus ".apk", and the provider maps that root to "/external/".
        assertEquals("/external/" + md5(served) + ".apk", install.getData().getPath());
        // The stored file must hold exactly the served bytes.
        assertTrue(Arrays.equals(served, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), md5(served) + ".apk").toPath())));
    }

    @Test
    public void downloadNotMatchingTheRecordIsDeletedAndNotInstalled() throws Exception {
        server.version().put("appCode", 2);
        onWifi(true);
        watchInstaller();
        login("13800138000", "123456");
        waitForUpdateOffer();
        updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the file arrives spoilt: changed after the downloader wrote it, before its success report is handled
        byte[] served = Files.readAllBytes(Paths.get("stubs", "server", "files", server.version().getString("file")));
        final File apk = new File(Environment.getExternalStorageDirectory(), md5(served) + ".apk");
        // Runs one main-looper task at a time so it stops as soon as the file appears, before the
        // download's success report is handled; gives up after 500 rounds.
        for (int i = 0; i < 500 && !apk.exists(); i++) { // run the main looper up to the download's onStart, which creates the file
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The download thread writes the file in the background; waits up to about five seconds
        // for all of the served length.
        for (int i = 0; i < 500 && apk.length() < served.length; i++) {
            Thread.sleep(10);
        }
        // Flipping the lowest bit of the first byte changes the MD5, so the content no longer
        // matches the name.
        served[0] ^= 1;
        Files.write(apk.toPath(), served);
        // The app checks the MD5 on success, warns and deletes the file.
        waitForToastShown("更新包校验失败");
        assertFalse(apk.exists());
    }

    @Test
    public void failedDownloadClosesItsProgressDialogAndSaysSo() throws Exception {
        server.version().put("appCode", 2);
        onWifi(true);
        login("13800138000", "123456");
        waitForUpdateOffer();
        // the download cannot be written: a folder holds the package's place
        byte[] served = Files.readAllBytes(Paths.get("stubs", "server", "files", server.version().getString("file")));
        // mkdirs creates a folder named like the package with a child inside, so the download
        // cannot create a file at that path.
        assertTrue(new File(Environment.getExternalStorageDirectory(), md5(served) + ".apk/x").mkdirs());
        updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToastShown("更新包下载失败");
        // The progress dialog must close once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndOnWifi() throws Exception {
        onWifi(true);
        login("13800138000", "123456");
        // With the default version record nothing is newer, so the app says it is up to date.
        waitForToastShown("当前是最新版本");
        assertNull(updateOffer());

        // newer, but on the mobile network: nothing is offered
        server.version().put("appCode", 2);
        onWifi(false);
        // Clears the earlier toast so the check at the end sees only this login's toasts.
        ShadowToast.reset();
        login("13800138000", "123456");
        idleUntil("the version record", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app saves the fetched appCode here; seeing 2 proves the version check ran
                // even though nothing was offered.
                return RuntimeEnvironment.getApplication().getSharedPreferences("SpHelp", Context.MODE_PRIVATE).getInt("appCode", 0) == 2;
            }
        });
        assertNull(updateOffer());
        assertFalse(ShadowToast.showedToast("当前是最新版本"));
    }

    // ---- map ----

    private static String city(MapActivity map) {
        // The located or chosen city is shown in the title bar's right text.
        return text(map, R.id.title_bar_right);
    }

    /** The car counts of the markers on the map, in the order they were added. */
    private static List<String> markers(MapActivity map) {
        // Children of the map view without a car-count text are skipped, so only shop markers are
        // counted.
        List<String> counts = new ArrayList<>();
        ViewGroup mapView = (ViewGroup) map.findViewById(R.id.bmapView);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            TextView count = (TextView) mapView.getChildAt(i).findViewById(R.id.carcounttext);
            if (count != null) {
                counts.add(count.getText().toString());
            }
        }
        return counts;
    }

    /**
     * Matches the exact list, order included, so an extra or a missing marker keeps it waiting.
     */
    private static void waitForMarkers(final MapActivity map, String... counts) {
        final List<String> expected = Arrays.asList(counts);
        idleUntil("markers " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return markers(map).equals(expected);
            }
        });
    }

    /** Taps the shop marker showing this car count and opens the car screen it starts. */
    private CarDetailActivity2 openShop(MapActivity map, String count) {
        // Works only while both 北京 shops show their counts, three and two.
        waitForMarkers(map, "3", "2");
        ViewGroup mapView = (ViewGroup) map.findViewById(R.id.bmapView);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View marker = mapView.getChildAt(i);
            TextView text = (TextView) marker.findViewById(R.id.carcounttext);
            if (text != null && count.contentEquals(text.getText())) {
                click(marker);
                final CarDetailActivity2 detail = follow(map, CarDetailActivity2.class);
                // The licence field stays empty until the shop's cars arrive from the server.
                idleUntil("the shop's cars", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !text(detail, R.id.lienceTv).isEmpty();
                    }
                });
                return detail;
            }
        }
        // Reached only when no marker shows the requested count; the message lists those that were
        // found.
        throw new AssertionError("no marker " + count + " in " + markers(map));
    }

    private static void assertCar(Activity detail, String models, String license, String perMinute, String perKm,
                                  String gear, String engine) {
        assertEquals(models, text(detail, R.id.cartype));
        assertEquals(license, text(detail, R.id.lienceTv));
        assertEquals(perMinute, text(detail, R.id.timecost));
        assertEquals(perKm, text(detail, R.id.distancecost));
        assertEquals(gear, text(detail, R.id.gear));
        assertEquals(engine, text(detail, R.id.cardetailinfo));
    }

    // ---- drawer ----

    /** Robolectric draws no frames, so drawer slides and page turns stand still: draw them as the screen would. */
    private static void drawFrames(Activity activity) {
        // A bare Canvas with no bitmap is enough to run the views' draw code; 40 frames at 16 ms
        // each move the clock by about 640 ms.
        Canvas canvas = new Canvas();
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            idleFor(16);
        }
    }

    private static int badge(Activity map, int id) {
        // Badges show their state only through the text color.
        return ((TextView) map.findViewById(id)).getCurrentTextColor();
    }

    private static void assertOpens(Activity map, int row, Class<? extends Activity> screen) {
        // Each call expects exactly one activity start from the click; if nothing starts, next is
        // null and the assertion fails.
        click(map, row);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    // ---- update ----

    private static void onWifi(boolean wifi) {
        // Replaces the active network with a connected Wi-Fi or mobile one, which the app checks
        // before offering an update.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitForUpdateOffer() {
        idleUntil("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updateOffer() != null;
            }
        });
    }

    /** The update offer on screen, or null. */
    private static AlertDialog updateOffer() {
        // Returns the first shown AlertDialog whose window contains the "应用更新" title text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), "应用更新") != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Thrown where the installer takes over, so the app's System.exit(0) after it is never reached in the test JVM. */
    private static final class InstallerOpened extends RuntimeException {
        /**
         * The installer intent, handed back to waitForInstaller.
         */
        final Intent intent;

        InstallerOpened(Intent intent) {
            super("installer opened");
            this.intent = intent;
        }
    }

    /** FileProvider keeps an authority's roots for the process, but each test has new storage folders. */
    private static void forgetFileProviderRoots() throws Exception {
        // Reflects on the support FileProvider's private static "sCache" map; clearing it makes
        // the next lookup build the roots from the current storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void watchInstaller() throws Exception {
        forgetFileProviderRoots();
        // Throws for every ACTION_VIEW start, so the exception leaves startActivity and surfaces
        // from idle(); any other start returns null and goes on.
        installer = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    throw new InstallerOpened(intent);
                }
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(installer);
    }

    /** Runs the main looper (the download reports there) until the installer is started. */
    private static Intent waitForInstaller() throws InterruptedException {
        // Up to 400 rounds with a 20 ms sleep, about eight seconds plus looper time, before giving
        // up.
        for (int i = 0; i < 400; i++) {
            try {
                idle();
            } catch (InstallerOpened opened) {
                return opened.intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the installer was not started; last toast " + ShadowToast.getTextOfLatestToast());
    }

    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 keeps the digest non-negative, and "%032x" pads leading zeros, so a digest
        // starting with byte 0x0a still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    // ---- general ----

    private static void waitForText(final Activity activity, final String text) {
        // Waits until a view in the activity shows exactly this text.
        idleUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity, text) != null;
            }
        });
    }
}
