/*
 * Robolectric tests that drive the profile screens the way a user would, starting from a logged-in
 * map screen and its drawer. Each test clicks a row, takes the activity that click started, and
 * answers any result the screen asked for by feeding it back through the Robolectric shadows:
 * select lists, camera, gallery, contact picker and permission prompts. The tests then check both
 * the widgets and the member records the test server keeps. The result helpers take the next
 * started-for-result intent, so each must run right after the click that started that activity.
 * The map screen stays open underneath and is kept in a field so later steps can return to it.
 */
package com.soltavan.travel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.request.Request;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltavan.travel.widget.SwipeListLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** The profile screens: hub, personal data, verification, exam, contacts, refund, settings, messages. */
public class ProfileTest extends AppHarness {

    /**
     * The logged-in map screen, set by every call to hub or fromDrawer; it stays open under the
     * screens started from it, so tests reopen the drawer from it or resume it to see what
     * changed.
     */
    private MapActivity map;

    // ---- shared steps ----

    private Activity hub(String phone) {
        // Logs in with the fixed code, opens the drawer from the title bar and taps the avatar;
        // follow returns the edit-info screen the map started.
        map = login(phone, "123456");
        click(map, R.id.title_bar_left);
        click(map, R.id.person_info_head_image);
        return follow(map, EditInfoActivity.class);
    }

    private Activity fromDrawer(String phone, int row, Class<? extends Activity> screen) {
        // Same login and drawer as hub, but taps the given drawer row and expects the given screen
        // class to start.
        map = login(phone, "123456");
        click(map, R.id.title_bar_left);
        click(map, row);
        return follow(map, screen);
    }

    /** The user comes back to a screen left open under others: it pauses and resumes as it is shown again. */
    private static void backTo(Activity screen) {
        // Pause then resume, in that order, so the screen runs its resume work against state
        // changed while it was hidden; idle lets any work that posts run before the caller
        // asserts.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        idle();
    }

    /** Answers the SelectActivity that {@code from} started: the user taps row {@code index}. */
    private String pick(Activity from, int index) {
        // Consumes the caller's next started-for-result intent, so each pick must match exactly
        // one click that started SelectActivity; any other pending result would fail the class
        // check.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The select screen is built from the very intent the caller sent, so it sees the caller's
        // extras and shows the caller's choices.
        Activity select = launch(SelectActivity.class, asked.intent);
        ListView list = (ListView) select.findViewById(R.id.select_list);
        // Position and id are both the index; the row view comes from the adapter, since the list
        // may not have laid it out.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        assertTrue(select.isFinishing());
        // Passing the original intent lets the shadow match the request code, so the caller's
        // onActivityResult gets the select screen's own result code and data.
        shadowOf(from).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        // The row's adapter item is returned, so callers can compare it with what the field shows
        // and what the server stored; for example, pick(edit, 2) on the industry field returns the
        // third row.
        return (String) list.getAdapter().getItem(index);
    }

    /** The camera answers as the framework does: a small Bitmap in the extra "data". */
    private static void answerCamera(Activity from) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // A 40 by 30 Bitmap stands in for the camera's thumbnail.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
    }

    private static void grant(String... permissions) {
        // Granted on the application shadow, so permission checks pass without a prompt; this must
        // happen before the screen asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Opens 个人资料 from the hub and waits until the member is loaded. */
    private Activity personalData(Activity hub, String nick) {
        click(hub, R.id.edit_info_person);
        Activity edit = follow(hub, PersonInfoEditActivity.class);
        // Waiting for the expected nick rather than any text lets a second load wait until the
        // updated name arrives instead of seeing the old one.
        idleUntil("member loaded", () -> nick.equals(text(edit, R.id.nick)));
        return edit;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the root itself
     * included, or null if none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- profile hub and refund ----

    @Test
    public void hubShowsUnverifiedStatesAndOpensEachScreen() {
        // 13800138000 is the member with nothing verified, booked or paid, while 13900139000 (next
        // test) has all four done.
        Activity hub = hub("13800138000");
        assertEquals("未认证", text(hub, R.id.edit_info_identity_state));
        assertEquals("未认证", text(hub, R.id.edit_info_license_state));
        assertEquals("未预约", text(hub, R.id.edit_info_exam_state));
        assertEquals("未缴纳", text(hub, R.id.edit_info_deposit_state));

        // The hub stays open under each screen, so every row is tapped from it in turn and follow
        // takes the screen each tap starts.
        click(hub, R.id.edit_info_person);
        follow(hub, PersonInfoEditActivity.class);
        click(hub, R.id.edit_info_identity);
        // Identity and licence open the same screen, told apart only by the title extra.
        assertEquals("实名认证", follow(hub, AuthenticationActivity.class).getIntent().getStringExtra(AuthenticationActivity.KEY_EXTRA_TITLE));
        click(hub, R.id.edit_info_license);
        assertEquals("驾照认证", follow(hub, AuthenticationActivity.class).getIntent().getStringExtra(AuthenticationActivity.KEY_EXTRA_TITLE));
        click(hub, R.id.edit_info_exam);
        follow(hub, ExamOrderActivity.class);
        click(hub, R.id.edit_info_deposit);
        // An unpaid deposit opens the pay screen marked as a deposit order; for a paid member the
        // same row opens RefundActivity instead.
        assertTrue(follow(hub, PayCashPledgeActivity.class).getIntent().getBooleanExtra("IS_CASHPLEDGE_ORDER", false));
        click(hub, R.id.edit_info_emergency);
        follow(hub, EmergencyContactActivity.class);
    }

    @Test
    public void paidMemberHubShowsDoneAndRefundConfirmDialogCloses() {
        Activity hub = hub("13900139000");
        assertEquals("已认证", text(hub, R.id.edit_info_identity_state));
        assertEquals("已认证", text(hub, R.id.edit_info_license_state));
        assertEquals("已预约", text(hub, R.id.edit_info_exam_state));
        assertEquals("已缴纳", text(hub, R.id.edit_info_deposit_state));

        click(hub, R.id.edit_info_deposit);
        Activity refund = follow(hub, RefundActivity.class);
        // Runs twice, once confirming and once cancelling; each pass opens a fresh dialog, and
        // either button must close it.
        for (int button : new int[] {R.id.confirm, R.id.cancel}) {
            click(refund, R.id.request_refund);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(findText(dialog.getWindow().getDecorView(), "确定要申请退还押金吗？"));
            click(dialog.findViewById(button));
            assertFalse(dialog.isShowing());
        }
    }

    // ---- personal data ----

    @Test
    public void personalDataEditsPicksUploadsAvatarFromGalleryAndSaves() throws Exception {
        // Granted up front, so opening the avatar chooser and the gallery is not blocked by a
        // permission request.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity hub = hub("13800138000");
        Activity edit = personalData(hub, "测试用户");
        // An unset sex shows its prompt, and the fields stay disabled until edit mode is on.
        assertEquals("请选择性别", text(edit, R.id.sex));
        assertFalse(edit.findViewById(R.id.nick).isEnabled());
        assertFalse(edit.findViewById(R.id.sex).isEnabled());

        // The right title-bar button switches to edit mode and becomes the button that saves.
        click(edit, R.id.title_bar_right);
        assertEquals("完成", text(edit, R.id.title_bar_right));
        assertTrue(edit.findViewById(R.id.nick).isEnabled());
        type(edit, R.id.nick, "小王");
        click(edit, R.id.sex);
        String sex = pick(edit, 1);
        click(edit, R.id.age);
        String age = pick(edit, 1);
        click(edit, R.id.industry);
        String trade = pick(edit, 2);
        assertEquals(trade, text(edit, R.id.industry));

        // the gallery answers with a content Uri the ContentResolver can read
        click(edit, R.id.headlayout);
        // The choose-photo button of the avatar dialog is expected to start a gallery pick.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto));
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 16 by 16 JPEG encoded by ImageIO, so the uploaded avatar can be compared byte for
        // byte with what the server stored.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The shadow resolver now serves these bytes for the picked Uri; a ByteArrayInputStream
        // can be read through only once.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        // Cleared so the avatar check below only sees toasts raised by this save.
        ShadowToast.reset();
        click(edit, R.id.title_bar_right);
        // Saving shows the update toast, and the avatar upload must also have shown its own toast
        // by then.
        waitForToastShown("更新成功");
        assertTrue(ShadowToast.showedToast("头像上传成功"));
        JSONObject member = server.member("13800138000");
        assertEquals("小王", member.getString("userName"));
        assertEquals(sex, member.getString("sex"));
        assertEquals(age, member.getString("age"));
        assertEquals(trade, member.getString("trade"));
        for (String untouched : new String[] {"company", "career", "intro"}) {
            assertEquals("", member.getString(untouched)); // the prompts shown in them are not values
        }
        // Downloads the avatar URL the server stored and expects exactly the JPEG bytes that were
        // picked.
        assertArrayEquals(image, read(member.getString("avatar")));

        // the next load shows the new values and the new avatar
        Activity again = personalData(hub, "小王");
        View head = again.findViewById(R.id.headimage);
        // Glide keeps its Request in the view's tag; the wait ends once the request for the new
        // avatar has completed.
        idleUntil("new avatar shown", () -> head.getTag() instanceof Request && ((Request) head.getTag()).isComplete());
        assertEquals(sex, text(again, R.id.sex));
        assertEquals(age, text(again, R.id.age));
        assertEquals(trade, text(again, R.id.industry));
    }

    private static byte[] read(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes reads it to the end.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---- identity and licence ----

    private void verify(Activity hub, int row, String kind, String flag) throws Exception {
        // Takes the front and back photos with the camera, submits, waits for the upload toast and
        // expects the screen to finish. The server must then hold the flag "1" and the keys
        // kind+"0" and kind+"1", for example identity0 and identity1.
        click(hub, row);
        Activity auth = follow(hub, AuthenticationActivity.class);
        click(auth, R.id.camera_front_btn);
        answerCamera(auth);
        click(auth, R.id.camera_back_btn);
        answerCamera(auth);
        // Cleared so toasts from earlier checks on this screen do not count.
        ShadowToast.reset();
        click(auth, R.id.card_submit);
        waitForToast("上传成功");
        assertTrue(auth.isFinishing());
        JSONObject member = server.member("13800138000");
        assertEquals("1", member.getString(flag));
        assertTrue(member.has(kind + "0") && member.has(kind + "1"));
    }

    @Test
    public void identityAndLicencePhotosUploadAndShowDoneAfterNextLoad() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity hub = hub("13800138000");
        click(hub, R.id.edit_info_identity);
        Activity auth = follow(hub, AuthenticationActivity.class);
        // Submitting with no photos stops at the front-photo prompt.
        click(auth, R.id.card_submit);
        assertEquals("请上传证件正面照片", ShadowToast.getTextOfLatestToast());
        // the camera is cancelled: still no front photo
        click(auth, R.id.camera_front_btn);
        // A cancelled camera result with no data must not count as a photo.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(auth, R.id.card_submit);
        assertEquals("请上传证件正面照片", ShadowToast.getTextOfLatestToast());
        click(auth, R.id.camera_front_btn);
        answerCamera(auth);
        click(auth, R.id.card_submit);
        assertEquals("请上传证件背面照片", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server, so the identity flag is still "0".
        assertEquals("0", server.member("13800138000").getString("idFlag"));

        verify(hub, R.id.edit_info_identity, "identity", "idFlag");
        verify(hub, R.id.edit_info_license, "license", "licenseFlag");

        // the next member load (personal data) brings the flags to the hub and the drawer
        personalData(hub, "测试用户").finish();
        backTo(hub);
        assertEquals("已认证", text(hub, R.id.edit_info_identity_state));
        assertEquals("已认证", text(hub, R.id.edit_info_license_state));
        assertEquals("未预约", text(hub, R.id.edit_info_exam_state));
        hub.finish();
        backTo(map);
        // The drawer paints finished items in color_3f3f3f; the exam is not booked, so its item
        // must have another color.
        int done = map.getResources().getColor(R.color.color_3f3f3f);
        assertEquals(done, ((TextView) map.findViewById(R.id.person_auth_tv)).getCurrentTextColor());
        assertEquals(done, ((TextView) map.findViewById(R.id.person_lience_tv)).getCurrentTextColor());
        assertNotEquals(done, ((TextView) map.findViewById(R.id.person_info_exam)).getCurrentTextColor());
    }

    // ---- exam booking ----

    @Test
    public void examBookingNeedsSiteThenSavesSiteAndTwentyFourHourTime() throws Exception {
        Activity hub = hub("13800138000");
        click(hub, R.id.edit_info_exam);
        Activity exam = follow(hub, ExamOrderActivity.class);
        // Submitting before a site is picked only shows the site prompt.
        click(exam, R.id.exam_order_submit);
        assertEquals("请选择考点", ShadowToast.getTextOfLatestToast());

        click(exam, R.id.exam_position_image);
        // The chosen site row must show up in the site field.
        String site = pick(exam, 1);
        assertEquals(site, text(exam, R.id.exam_postion_city));

        // an hour past noon (12-hour "hh" would write it 1-11), later than now and within the picker's range
        Calendar when = Calendar.getInstance();
        // Before 23:00 today at 23:30 is still ahead; at 23:40 the booking moves to tomorrow at
        // 15:30. Both hours are past noon, so a 12-hour format would print them differently.
        boolean late = when.get(Calendar.HOUR_OF_DAY) >= 23;
        if (late) {
            when.add(Calendar.DAY_OF_MONTH, 1);
        }
        int hour = late ? 15 : 23;
        click(exam, R.id.exam_postion_time);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The date and time pickers sit inside the dialog's view tree, so they are found by type.
        find(picker.getWindow().getDecorView(), DatePicker.class)
                .updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        // setHour takes 0 to 23 whatever the picker's display mode.
        time.setHour(hour);
        time.setMinute(30);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Calendar months start at 0, hence the +1; hour 23 formats its time part as 23:30:00.
        String expected = String.format("%04d-%02d-%02d %02d:30:00", when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1,
                when.get(Calendar.DAY_OF_MONTH), hour);
        assertEquals(expected, text(exam, R.id.exam_postion_time));

        click(exam, R.id.exam_order_submit);
        waitForToast("数据保存成功");
        assertTrue(exam.isFinishing());
        // Success sets examFlag and stores the site and the exact formatted time in the member's
        // exam record.
        JSONObject member = server.member("13800138000");
        assertEquals("1", member.getString("examFlag"));
        JSONObject booking = member.getJSONObject("exam");
        assertEquals("2", booking.getString("idNum"));
        assertEquals(site, booking.getString("trainAddr"));
        assertEquals(expected, booking.getString("trainTime"));
    }

    // ---- emergency contacts ----

    /** The phone's contacts as the contacts provider serves them: people by id, their numbers in the phones table. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row holds contact id, display name and number; the numbers contain spaces, and the
         * stored mobile is expected without them.
         */
        static final String[][] PEOPLE = {{"7", "李四", "139 1111 2222"}, {"8", "王五", "137 3333 4444"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A phones query filters by the contact id in args[0] and returns its number; any
            // other Uri is read as a contact whose id is the last path segment and returns id and
            // name. For example, …/contacts/7 yields ("7", "李四"), and a phones query with {"7"}
            // yields "139 1111 2222".
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(phones ? new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            String id = phones ? args[0] : uri.getLastPathSegment();
            for (String[] person : PEOPLE) {
                if (person[0].equals(id)) {
                    cursor.addRow(phones ? new Object[] {person[2]} : new Object[] {person[0], person[1]});
                }
            }
            return cursor;
        }

        // the picker only reads
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static View footer(Activity screen) {
        // The last laid-out child, which is the add footer as long as the short list fits on
        // screen.
        ListView list = (ListView) screen.findViewById(R.id.emergency_lv);
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** The phone's contact picker answers with person {@code person}; the screen adds them. */
    private static void answerPicker(Activity screen, int person) {
        ListView list = (ListView) screen.findViewById(R.id.emergency_lv);
        // Counted before the result arrives, so exactly one added row can be checked.
        int before = list.getAdapter().getCount();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // The picker answers with a contact Uri ending in the person's id, which
        // PhoneContacts.query resolves.
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, PhoneContacts.PEOPLE[person][0]);
        ShadowToast.reset();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitForToast("添加成功");
        assertEquals(before + 1, list.getAdapter().getCount());
    }

    @Test
    public void emergencyContactsListAddUpToThreeDeleteAndDial() throws Exception {
        // Registering under the contacts authority makes resolver queries for contact and phone
        // Uris reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // One contact already on the server, so two picks reach the limit of three.
        server.contacts().add(new JSONObject().put("id", "501").put("userId", "1").put("name", "张三").put("mobile", "13600000000"));
        Activity hub = hub("13800138000");
        click(hub, R.id.edit_info_emergency);
        Activity screen = follow(hub, EmergencyContactActivity.class);
        idleUntil("contacts listed", () -> findText(screen, "张三") != null);

        // the footer asks for READ_CONTACTS and CALL_PHONE; the user allows them
        click(footer(screen));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(request);
        // Dropping this started activity means the next getNextStartedActivityForResult in
        // answerPicker returns the contact picker.
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission dialog
        grant(request.requestedPermissions);
        // Two results, one for each permission the footer is expected to ask for.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        answerPicker(screen, 0);
        click(footer(screen));
        answerPicker(screen, 1);
        // One existing plus two added gives 3; index 1 is the first added.
        assertEquals(3, server.contacts().size());
        JSONObject added = server.contacts().get(1);
        assertEquals("13911112222", added.getString("mobile"));
        assertEquals("李四", added.getString("name"));

        // a fourth is refused before the picker opens
        click(footer(screen));
        assertEquals("当前会员添加的紧急联系人已经达到3", ShadowToast.getTextOfLatestToast());
        // Peeked, not consumed; either nothing was started or what was started is not a pick.
        ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
        assertTrue(next == null || !Intent.ACTION_PICK.equals(next.intent.getAction()));

        // tapping a name dials it
        click(findText(screen, "张三"));
        // Tapping the name starts a dial intent with the stored mobile.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000000", dial.getDataString());

        // the row just added, swiped left, shows 删除, which asks, then deletes it on the server
        swipeAndDelete(screen, "李四");
        waitForToast("删除成功");
        // Deleting the first added contact leaves 2, with the second added contact moving to index
        // 1.
        assertEquals(2, server.contacts().size());
        assertEquals("王五", server.contacts().get(1).getString("name"));
        assertNull(findText(screen, "李四"));

        // the backend restarts and forgets the login: the refused delete says so and the row stays
        server.reset();
        // With the login gone the delete is refused, so the failure toast shows and the row stays
        // listed.
        swipeAndDelete(screen, "王五");
        waitForToast("删除失败");
        assertNotNull(findText(screen, "王五"));
    }

    /** The user swipes the row of {@code name} left, taps 删除 and confirms. */
    private static void swipeAndDelete(Activity screen, String name) {
        // The swipe row is the grandparent of the name's text view, so this depends on the row
        // layout.
        SwipeListLayout row = (SwipeListLayout) findText(screen, name).getParent().getParent();
        // Starts 20 px inside the right edge and ends 200 px to the left, at the same height.
        drag(row, row.getWidth() - 20, 20, row.getWidth() - 220, 20);
        // Gives the row's scroll time to settle before it is measured.
        idleFor(500);
        View delete = row.findViewById(R.id.tv_delete);
        // A fully open row is scrolled by exactly the width of its delete button.
        assertEquals(delete.getWidth(), row.getScrollX());
        click(delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cleared so the wait that follows sees only the toast of this delete.
        ShadowToast.reset();
        click(ask.findViewById(R.id.delete_dialog_confirm));
    }

    /** A finger moves across {@code view}: down at (x0, y0), through the middle, up at (x1, y1). */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t and are 10 ms apart, with no meta state. With
        // drag(view, 100, 300, 100, 100) the finger goes down at y 300, moves through 200 to 100
        // and lifts there: an upward swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    // ---- settings ----

    @Test
    public void settingsShowPhoneCheckUpdateCallAboutAndLogOut() {
        Activity settings = fromDrawer("13800138000", R.id.person_info_setting, SettingActivity.class);
        click(settings, R.id.setting_account_safe);
        // Account safety shows the phone that logged in.
        assertEquals("13800138000", text(follow(settings, AccountSafeActivity.class), R.id.account_safe_phoneNum));

        click(settings, R.id.setting_check_update);
        waitForToast("当前是最新版本");

        click(settings, R.id.setting_about);
        Activity about = follow(settings, AboutActivity.class);
        assertTrue(text(about, R.id.about_hotline).contains("4000000000"));
        click(about, R.id.about_call);
        ShadowActivity.PermissionsRequest request = shadowOf(about).getLastRequestedPermission();
        assertNotNull(request);
        grant(request.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        about.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Once the permission is granted, the call starts with the hotline shown above.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // Logging out must clear the token and the LoginInfo preferences, finish settings and
        // start the login screen.
        click(settings, R.id.setting_logout);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("login_token", ""));
        assertTrue(app.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(settings.isFinishing());
        assertFalse(follow(settings, LoginActivity.class).isFinishing());
        // The map is still under settings; when it resumes it must be finishing as well.
        backTo(map);
        assertTrue(map.isFinishing());
    }

    // ---- messages ----

    private Activity messages(String phone) throws Exception {
        return fromDrawer(phone, R.id.person_info_message, MessageCenterActivity.class);
    }

    /** The user scrolls the list to its end (1) or its top (-1). */
    private static void scroll(ListView list, int direction) {
        // At most 20 steps of half the list height, stopping once the list cannot scroll further
        // that way; idle after each step lets the list lay out and react.
        for (int i = 0; i < 20 && list.canScrollList(direction); i++) {
            list.scrollListBy(direction * list.getHeight() / 2);
            idle();
        }
    }

    private static void waitForRows(ListView list, int rows) {
        // Rows are counted without the header views the pull-to-refresh list adds.
        idleUntil(rows + " messages", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == rows);
    }

    @Test
    public void messagesLoadPageByPageAndReload() throws Exception {
        // This member's twelve messages come in pages of ten: the first page fills ten rows, and
        // pulling up at the end adds the last two.
        Activity first = messages("13800138000");
        PullToRefreshListView firstView = (PullToRefreshListView) first.findViewById(R.id.listview_all_message);
        waitForRows(firstView.getRefreshableView(), 10);
        scroll(firstView.getRefreshableView(), 1);
        // An upward drag at the bottom of the list asks for the next page.
        drag(firstView, 100, 300, 100, 100);
        waitForRows(firstView.getRefreshableView(), 12);

        // back to the map and in again: the new screen starts at the newest ten
        first.finish();
        click(map, R.id.title_bar_left);
        click(map, R.id.person_info_message);
        Activity screen = follow(map, MessageCenterActivity.class);
        PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.listview_all_message);
        ListView list = view.getRefreshableView();
        waitForRows(list, 10);
        assertNotNull(findText(screen, "服务升级"));

        scroll(list, 1);
        drag(view, 100, 300, 100, 100);
        waitForRows(list, 12);
        scroll(list, 1);
        // After the second page, scrolling to the end reaches the oldest message.
        assertNotNull(findText(screen, "欢迎使用"));

        // past the last page nothing is added and the list stays
        drag(view, 100, 300, 100, 100);
        // The third pull must start a load, and when it ends nothing has been added.
        assertTrue(view.isRefreshing());
        idleUntil("the third page answered", () -> !view.isRefreshing());
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, view.getVisibility());

        scroll(list, -1);
        // A downward drag at the top reloads the list, leaving only the first page of ten.
        drag(view, 100, 100, 100, 300);
        waitForRows(list, 10);
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());

        // the backend restarts and forgets the login: the next page is refused, the rows stay
        server.reset();
        // The refused page leaves the ten rows and the list shown.
        scroll(list, 1);
        drag(view, 100, 300, 100, 100);
        assertTrue(view.isRefreshing());
        idleUntil("the refused page answered", () -> !view.isRefreshing());
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void memberWithoutMessagesSeesEmptyView() throws Exception {
        // 13900139000 has no messages, so the empty view replaces the list.
        Activity screen = messages("13900139000");
        idleUntil("empty view", () -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listview_all_message).getVisibility());
        assertNotNull(findText(screen, "暂无消息"));
    }
}
