/*
 * Robolectric tests of the order list, the automatic cancelling of waiting orders, the
 * running-order panel and its bill, deposit and bill payment, push messages and the older order
 * screens. putOrder writes order records into the harness's stub server the way the app's create
 * call would, and returned then sets the hire company's completion fields, so each test seeds
 * orders before logging in or refreshing. The list helpers reach the inner ListView of the
 * pull-to-refresh view, map order ids to rows after the header views, scroll rows into view and
 * make finger pulls. Payment tests capture the payment library's start-for-result intent and feed
 * a result back to the paying screen.
 */
package com.soltavan.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.soltavan.travel.model.OrderBean;
import com.soltavan.travel.push.getui.DemoIntentService;
import com.soltavan.travel.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class OrderTest extends AppHarness {

    /** All four flags "1": may book and has paid the deposit. */
    private static final String VERIFIED = "13900139000";
    /** All flags "0". */
    private static final String MEMBER = "13800138000";
    /**
     * One minute in milliseconds; DAY is 86,400,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /**
     * Car fields copied from the vehicle record into each rental order.
     */
    private static final String[] ORDER_COPY = {"license", "models", "loads", "licenceType", "gear", "cotgas",
            "merchantName", "feeTime", "feeMile", "offsitePrice", "merchantId"};

    /**
     * JUnit makes a new instance per test, so ids start at 5000 in every test and each later
     * putOrder gets a larger id.
     */
    private int nextOrderId = 5000;

    // ---- shared steps ----

    /**
     * Puts an order into the server as /v1/order/createOrder makes it (a rental of the car, or a deposit order when
     * vehicleId is null), then in the states the hire company sets.
     */
    private JSONObject putOrder(String phone, String vehicleId, long regDate, int checkinfo, int orderStatus, int payStatus)
            throws JSONException {
        // The member must already exist on the server; its id becomes the order's userId.
        JSONObject me = server.member(phone);
        JSONObject o = new JSONObject();
        if (vehicleId == null) {
            // A deposit order: type "0" with 6999, which the deposit screen shows as 69.99.
            o.put("type", "0").put("amount", 6999);
        } else {
            JSONObject v = server.vehicle(vehicleId);
            for (String k : ORDER_COPY) {
                o.put(k, v.get(k));
            }
            // A rental starts with amount 0; returned sets the bill later.
            o.put("type", "1").put("vehicleId", vehicleId).put("amount", 0);
        }
        // regDate and orderDate are the same moment; the countdown and the list order follow
        // regDate.
        o.put("id", String.valueOf(nextOrderId++)).put("userId", me.getString("id")).put("userName", me.optString("userName"))
                .put("mobile", phone).put("regDate", regDate).put("orderDate", regDate)
                .put("checkinfo", checkinfo).put("orderStatus", orderStatus).put("payStatus", payStatus);
        // Holds the server's lock while adding, as ordersOf does while reading.
        synchronized (server) {
            server.orders().add(o);
        }
        return o;
    }

    /** The hire company marks the rental returned: times, places, mileage and the bill. */
    private static void returned(JSONObject o, long start, long minutes, double mileage, long amount) throws JSONException {
        // Status 3 marks the return; endTime is start plus minutes, e.g. 95 minutes adds 5,700,000
        // ms.
        o.put("orderStatus", 3).put("startTime", start).put("endTime", start + minutes * MINUTE).put("minutes", minutes)
                .put("pickupAddr", "北京东城店").put("dropoffAddr", "北京西城店").put("mileage", mileage).put("amount", amount);
    }

    /** The profile drawer's 订单 row. */
    private OrderListActivity openOrders(MapActivity map) {
        // The left title button opens the profile drawer, whose order row starts the list.
        click(map, R.id.title_bar_left);
        click(map, R.id.person_info_order);
        return follow(map, OrderListActivity.class);
    }

    private static ListView rows(Activity list) {
        // The pull-to-refresh view wraps the real ListView, which holds the headers and rows.
        return ((PullToRefreshListView) list.findViewById(R.id.listview_all_order)).getRefreshableView();
    }

    /** Ids of the orders in the list's rows (the headers left out), top to bottom. */
    private static List<String> rowIds(Activity list) {
        ListView rows = rows(list);
        List<String> ids = new ArrayList<>();
        // Positions below the header count belong to header views, so reading starts after them.
        for (int p = rows.getHeaderViewsCount(); p < rows.getCount(); p++) {
            ids.add(((OrderBean) rows.getItemAtPosition(p)).getId());
        }
        return ids;
    }

    private static void waitForRows(final Activity list, final String... ids) {
        idleUntil("rows " + Arrays.toString(ids), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                return rowIds(list).equals(Arrays.asList(ids));
            }
        });
    }

    /** Lets the windows lay their views out (list rows appear only then). */
    private static void layout() {
        idleFor(20);
    }

    /** Scrolls the order's row into view and returns it (the waiting-order header is no row). */
    private static View row(Activity list, String orderId) {
        ListView rows = rows(list);
        int index = rowIds(list).indexOf(orderId);
        assertTrue("no row for order " + orderId, index >= 0);
        // Example: one header and index 3 give position 4; if the first visible position is then
        // 2, the row is child 2 of the list.
        int position = rows.getHeaderViewsCount() + index;
        rows.setSelection(position);
        layout();
        // Children are indexed from the first visible position, so the selection and layout above
        // must come first.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        // Guards against reading a recycled child that shows another order.
        assertEquals("订单编号 ：" + orderId, text(row, R.id.order_num));
        return row;
    }

    private static String rowStatus(Activity list, String orderId) {
        return text(row(list, orderId), R.id.order_status);
    }

    private static void tapRow(Activity list, String orderId) {
        ListView rows = rows(list);
        View row = row(list, orderId);
        // The position is taken from the laid-out row, and the item id from the adapter at that
        // position.
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        idle();
    }

    /** Scrolls the list to its top (or end), then pulls it down (or up) with a finger. */
    private static void pull(Activity list, boolean down) {
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listview_all_order);
        ListView rows = view.getRefreshableView();
        // Scrolls by 200 px steps, at most 100 times, until the list cannot move further up (-1)
        // or down (1).
        for (int i = 0; i < 100 && rows.canScrollList(down ? -1 : 1); i++) {
            rows.scrollListBy(down ? -200 : 200);
            layout();
        }
        // A pull down moves the finger from y 100 to 300, a pull up from 300 to 100.
        float from = down ? 100 : 300;
        float to = down ? 300 : 100;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // DOWN starts at from, MOVE and UP at to, 50 ms apart on the same down time, as one
            // gesture.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 50, actions[i], 100, i == 0 ? from : to, 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    private static String countdown(Activity list) {
        // Four single-digit views make HH:MM, e.g. "01" and "29" give "01:29".
        return text(list, R.id.hour1) + text(list, R.id.hour2) + ":" + text(list, R.id.min1) + text(list, R.id.min2);
    }

    /** The system hides or shows the screen's window, as when another screen covers it and goes. */
    private static void windowShown(Activity screen, boolean shown) {
        // Only the visibility callback is sent; the activity itself stays resumed.
        screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(shown ? View.VISIBLE : View.GONE);
        idle();
    }

    /** Chooses the channel, taps 支付 and returns the Ping++ payment screen the app starts for its result. */
    private static ShadowActivity.IntentForResult pay(final PayCashPledgeActivity pay, int channelRow) {
        click(pay, channelRow);
        click(pay, R.id.pay);
        // A one-slot array lets the anonymous Callable store the intent it finds.
        final ShadowActivity.IntentForResult[] payment = new ShadowActivity.IntentForResult[1];
        idleUntil("the Ping++ payment screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next;
                // Drains every start-for-result recorded since the last read and stops at the one
                // with the payment request code.
                while ((next = shadowOf(pay).getNextStartedActivityForResult()) != null) {
                    if (next.requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                        payment[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return payment[0];
    }

    private static JSONObject charge(ShadowActivity.IntentForResult payment) throws JSONException {
        // The charge the app built is passed to the payment screen as a JSON string extra.
        return new JSONObject(payment.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE));
    }

    /** Runs the Ping++ stand-in on the payment and hands its answer back. */
    private static void standInAnswers(PayCashPledgeActivity pay, ShadowActivity.IntentForResult payment) {
        // Runs the payment activity through its lifecycle, then hands its result code and intent
        // to the paying screen as its activity result.
        Activity stand = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        shadowOf(pay).receiveResult(payment.intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        idle();
    }

    private List<JSONObject> ordersOf(String phone) {
        // Matches orders by the member's server id; the copy is taken under the server's lock.
        String id = server.member(phone).optString("id");
        List<JSONObject> mine = new ArrayList<>();
        synchronized (server) {
            for (JSONObject o : server.orders()) {
                if (o.optString("userId").equals(id)) {
                    mine.add(o);
                }
            }
        }
        return mine;
    }

    // ---- order list ----

    @Test
    public void waitingOrderStandsOnTopWithItsCountdownAndCancels() throws Exception {
        long now = System.currentTimeMillis();
        // A returned and paid rental from three days ago, and a waiting rental booked 30 minutes
        // ago.
        JSONObject older = putOrder(VERIFIED, "12", now - 3 * DAY, 2, 3, 1);
        JSONObject waiting = putOrder(VERIFIED, "11", now - 30 * MINUTE, 2, 1, 0);
        TimeZone zone = TimeZone.getDefault();
        // The header's booking time is formatted when the list loads, so the zone must be set
        // until rows arrive; the finally restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the phone is in China
        final OrderListActivity list;
        try {
            list = openOrders(login(VERIFIED, "123456"));
            // The waiting order is shown in the header, not among the rows.
            waitForRows(list, older.getString("id"));
        } finally {
            TimeZone.setDefault(zone);
        }
        SimpleDateFormat china = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        china.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(china.format(now - 30 * MINUTE), text(list, R.id.headerRegDate));

        assertEquals("订单编号 ：" + waiting.getString("id"), text(list, R.id.header_item_orderNo));
        assertEquals("预约", text(list, R.id.header_item_orderState));
        assertEquals("车牌 ：京A10011", text(list, R.id.header_item_orderLicense));
        assertEquals("计费 ：1.5 元/km ", text(list, R.id.header_item_cost));
        // A waiting order lasts two hours from regDate; 30 minutes and some seconds have passed,
        // so under 90 whole minutes are left and 01:29 shows.
        assertEquals("01:29", countdown(list));
        idleFor(MINUTE);
        assertEquals("01:28", countdown(list));
        // another screen on top for ten minutes, then back: the countdown goes on from what is left
        windowShown(list, false);
        idleFor(10 * MINUTE);
        windowShown(list, true);
        // Eleven minutes after the first reading: the countdown is worked out again from regDate,
        // not paused while hidden.
        assertEquals("01:18", countdown(list));

        click(findText(list, "取消订单"));
        waitForToast("取消成功");
        // The cancelled order becomes a row and, being the newest, stands first.
        waitForRows(list, waiting.getString("id"), older.getString("id"));
        // Status 4 is the cancelled state on the server.
        assertEquals(4, server.order(waiting.getString("id")).getInt("orderStatus"));
        assertEquals("已取消", rowStatus(list, waiting.getString("id")));
        assertNull(findText(list, "取消订单"));
    }

    @Test
    public void listShowsNewestFirstMoreOnPullingUpAndReloadsOnPullingDown() throws Exception {
        long now = System.currentTimeMillis();
        List<String> newestFirst = new ArrayList<>();
        for (int d = 1; d <= 12; d++) {
            // Twelve orders from 12 days ago (d = 1) to one day ago (d = 12), on alternating cars;
            // each is put at the front, so the list ends newest first.
            JSONObject o = putOrder(VERIFIED, d % 2 == 0 ? "12" : "21", now - (13 - d) * DAY, 2, 3, 1);
            newestFirst.add(0, o.getString("id"));
        }
        OrderListActivity list = openOrders(login(VERIFIED, "123456"));
        // A page holds ten orders.
        waitForRows(list, newestFirst.subList(0, 10).toArray(new String[0]));

        pull(list, false);
        // Pulling up loads the two oldest.
        waitForRows(list, newestFirst.toArray(new String[0]));

        JSONObject latest = putOrder(VERIFIED, "22", now, 2, 3, 1);
        pull(list, true);

        newestFirst.add(0, latest.getString("id"));
        // Pulling down reloads the first page only, now headed by the new order.
        waitForRows(list, newestFirst.subList(0, 10).toArray(new String[0]));

        // the backend restarts and forgets the session: the next page is refused, the loaded orders stay
        server.reset();
        pull(list, false);
        final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.listview_all_order);
        idleUntil("the refused page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view.isRefreshing();
            }
        });
        // A failed page keeps the list visible and the no-order view hidden.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.no_order).getVisibility());
        waitForRows(list, newestFirst.subList(0, 10).toArray(new String[0]));
    }

    @Test
    public void noOrdersShowsTheNoOrderView() {
        final OrderListActivity list = openOrders(login(MEMBER, "123456"));
        idleUntil("the no_order view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.no_order).getVisibility() == View.VISIBLE;
            }
        });
        // With no orders the list itself is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.listview_all_order).getVisibility());
    }

    @Test
    public void waitingOrderIsCancelledTwoHoursAfterItsRegDate() throws Exception {
        // Booked two hours and one minute ago, so the two hours have already run out.
        JSONObject expired = putOrder(VERIFIED, "11", System.currentTimeMillis() - 2 * 60 * MINUTE - MINUTE, 2, 1, 0);
        MapActivity map = login(VERIFIED, "123456");
        // booked just under two hours ago: its countdown runs out while the list is open
        final JSONObject ending = putOrder(VERIFIED, "12", System.currentTimeMillis() - 2 * 60 * MINUTE + 5000, 2, 1, 0);
        final OrderListActivity list = openOrders(map);
        waitForRows(list, expired.getString("id"));
        // The server cancels the expired order and writes this remark before the app shows it.
        assertEquals("已取消", rowStatus(list, expired.getString("id")));
        assertEquals("超时自动取消", expired.getString("remarks"));
        assertEquals("订单编号 ：" + ending.getString("id"), text(list, R.id.header_item_orderNo));

        idleUntil("the order cancelled when its countdown ended", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Moves the clock on each poll so the countdown can reach zero.
                idleFor(20); // the countdown's clock keeps pace with the server's
                // When the countdown ends the order leaves the header and shows up as a row.
                return rowIds(list).contains(ending.getString("id"));
            }
        });
        assertTrue(ShadowToast.showedToast("订单自动取消"));
        assertEquals(4, ending.getInt("orderStatus"));
        assertNull(findText(list, "取消订单"));
    }

    @Test
    public void rowTapsOpenTheRowsOwnOrder() throws Exception {
        long now = System.currentTimeMillis();
        // A deposit order, unpaid.
        JSONObject deposit = putOrder(VERIFIED, null, now - 3 * DAY, 1, 1, 0);
        JSONObject finished = putOrder(VERIFIED, "12", now - 2 * DAY, 2, 1, 0);
        // Returned but unpaid, so its row shows 未支付.
        returned(finished, now - 2 * DAY + 30 * MINUTE, 60, 20, 9000);
        JSONObject waiting = putOrder(VERIFIED, "11", now - 10 * MINUTE, 2, 1, 0);
        MapActivity map = login(VERIFIED, "123456");
        // With a returned unpaid rental, the map opens its bill at login; that screen is closed to
        // reach the list.
        waitAndFollow(map, PayOrderActivity.class).finish(); // the map asks for the unpaid bill first
        OrderListActivity list = openOrders(map);
        // Newest first: the returned rental, then the deposit; the waiting order is in the header.
        waitForRows(list, finished.getString("id"), deposit.getString("id"));
        assertEquals("订单编号 ：" + waiting.getString("id"), text(list, R.id.header_item_orderNo));
        assertEquals("未支付", rowStatus(list, finished.getString("id")));

        tapRow(list, finished.getString("id"));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), opened.getComponent().getClassName());
        // An unpaid rental row opens its bill by orderId.
        assertEquals(finished.getString("id"), opened.getStringExtra("orderId"));

        tapRow(list, deposit.getString("id"));
        opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PayCashPledgeActivity.class.getName(), opened.getComponent().getClassName());
        // A deposit row opens the deposit payment with its id and the deposit flag.
        assertEquals(deposit.getString("id"), opened.getStringExtra("PAY_BY_ORDER_ID"));
        assertTrue(opened.getBooleanExtra("IS_CASHPLEDGE_ORDER", false));

        // Status 2 is a running rental; after a reload it leaves the header and tops the rows.
        waiting.put("orderStatus", 2).put("startTime", now); // the car is picked up
        pull(list, true);
        waitForRows(list, waiting.getString("id"), finished.getString("id"), deposit.getString("id"));
        assertNull(findText(list, "取消订单"));
    }

    // ---- running order, payment after return ----

    @Test
    public void runningOrderShowsDrivingPanelAndReturnedOrderOpensItsPayment() throws Exception {
        long now = System.currentTimeMillis();
        // Booked 95 minutes and 5 seconds ago and picked up 90 minutes ago, so the running order
        // shows at login.
        JSONObject order = putOrder(VERIFIED, "11", now - 95 * MINUTE - 5000, 2, 2, 0);
        order.put("startTime", now - 90 * MINUTE).put("pickupAddr", "北京东城店").put("mileage", 12.5).put("amount", 4500);
        final MapActivity map = login(VERIFIED, "123456");
        idleUntil("the driving panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.findViewById(R.id.drivingview).getVisibility() == View.VISIBLE;
            }
        });
        // While a rental runs, the switch is hidden and the driving panel shown.
        assertEquals(View.GONE, map.findViewById(R.id.car_or_camp_switch).getVisibility());
        View panel = map.findViewById(R.id.drivingview);
        assertEquals("订单号：" + order.getString("id"), text(panel, R.id.order));
        assertEquals("12.5公里", text(panel, R.id.distance));
        // The amount is in fen: 4500 shows as 45.00元.
        assertEquals("总费用：45.00元", text(panel, R.id.drivingcost));
        // 95 whole minutes since regDate give 0 days 1 hour 35 minutes; spaces are stripped before
        // comparing.
        assertEquals("0天1小时35分", text(panel, R.id.drivingtime).replaceAll("\\s", ""));

        // Ends five minutes from now; 12345 fen is the bill of 123.45.
        returned(order, now - 90 * MINUTE, 95, 35.5, 12345);
        // the app started again: the login screen goes straight to the map with the saved token
        MapActivity again = follow(launch(LoginActivity.class), MapActivity.class);
        final PayOrderActivity bill = waitAndFollow(again, PayOrderActivity.class);
        idleUntil("the bill", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(bill, R.id.payOrder_tv_totalPrice).equals("123.45");
            }
        });
        assertEquals("用车费 ：121.45", text(bill, R.id.payOrder_tv_useCarPrice));
        assertEquals("订单编号 ：" + order.getString("id"), text(bill, R.id.payOrder_tv_ordreId));
        assertEquals("取车时间 ：" + Utils.formatDate(now - 90 * MINUTE), text(bill, R.id.payOrder_tv_broCarDate));
        assertEquals("取车地点 ：北京东城店", text(bill, R.id.payOrder_tv_broCarPlace));
        assertEquals("还车时间 ：" + Utils.formatDate(now + 5 * MINUTE), text(bill, R.id.payOrder_tv_finishCarDate));
        assertEquals("还车地点 ：北京西城店", text(bill, R.id.payOrder_tv_finishCarPlace));
        assertEquals("耗时 ：95分钟", text(bill, R.id.payOrder_tv_totalTime));
        assertEquals("公里数 ：35.5KM", text(bill, R.id.payOrder_tv_totalDistance));
        assertEquals("计费 ：0.5元/1min   1.5元/1km", text(bill, R.id.payOrder_tv_cash));

        click(bill, R.id.payOrder_tv_pay);
        PayCashPledgeActivity pay = follow(bill, PayCashPledgeActivity.class);
        assertEquals("请支付", text(pay, R.id.content_tv_title));
        assertEquals("123.45", text(pay, R.id.pay_amount_price));
        // The charge's amount is in fen, 12345 for the 123.45 shown.
        JSONObject charge = charge(pay(pay, R.id.pay_by_zfb));
        assertEquals(order.getString("id"), charge.getString("orderNo"));
        assertEquals(12345, charge.getLong("amount"));
        assertEquals("alipay", charge.getString("channel"));
        // Paying a returned rental creates no new order.
        assertEquals(1, ordersOf(VERIFIED).size());
    }

    // ---- deposit payment ----

    @Test
    public void depositPaymentCreatesTheDepositOrderAndTheStandInAnswersUnpaid() throws Exception {
        MapActivity map = login(MEMBER, "123456");
        click(map, R.id.title_bar_left);
        click(map, R.id.person_info_head_image);
        EditInfoActivity profile = follow(map, EditInfoActivity.class);
        click(profile, R.id.edit_info_deposit);
        PayCashPledgeActivity pay = follow(profile, PayCashPledgeActivity.class);
        // The deposit order amount of 6999 shows as 69.99.
        assertEquals("69.99", text(pay, R.id.pay_amount_price));

        click(pay, R.id.pay);
        // Paying without a chosen channel only toasts.
        assertEquals("请选择支付类型", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult payment = pay(pay, R.id.pay_by_weichat);
        JSONObject charge = charge(payment);
        assertEquals("wx", charge.getString("channel"));
        // Tapping pay creates a single deposit order, whose id becomes the charge's order number.
        List<JSONObject> orders = ordersOf(MEMBER);
        assertEquals(1, orders.size());
        assertEquals("0", orders.get(0).getString("type"));
        assertEquals(6999, orders.get(0).getLong("amount"));
        assertEquals(orders.get(0).getString("id"), charge.getString("orderNo"));
        standInAnswers(pay, payment);
        // The payment activity run here answers with a result the app reports as 支付失败.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // only a test makes the stand-in answer paid
        payment = pay(pay, R.id.pay_by_zfb);
        assertEquals("alipay", charge(payment).getString("channel"));
        // A success result is handed straight to the paying screen instead of running the payment
        // activity.
        shadowOf(pay).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        idle();
        assertEquals("支付成功，最终支付结果请以服务器通知为准", ShadowToast.getTextOfLatestToast());
    }

    // ---- push ----

    @Test
    public void pushClientIdIsRegisteredAfterLoginAndMessagesBecomeNotifications() throws Exception {
        JSONObject order = putOrder(VERIFIED, "11", System.currentTimeMillis() - DAY, 2, 3, 1);
        // Launching the main screen starts the push service, whose intent carries the client id.
        launch(MainActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        login(VERIFIED, "123456");
        final String clientId = started.getStringExtra("clientid");
        // Builds the push service from that intent and runs its start command, so messages can be
        // given to it.
        final DemoIntentService service = Robolectric.buildService(DemoIntentService.class, started).create().startCommand(0, 1).get();
        idleUntil("the client id registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Registration is done when the server's member record holds the client id as
                // channelId.
                return clientId.equals(server.member(VERIFIED).optString("channelId"));
            }
        });

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each entry holds the message type, the notification's title and text, and the screen it
        // opens.
        String[][] messages = {
                {"OB", "审核通过", "您的预约订单审核通过，请尽快取车", OrderListActivity.class.getName()},
                {"OE", "用车通知", "您的订单已经结束，请完成支付订单", OrderListActivity.class.getName()},
                {"chargeSucceed", "支付成功", "您的订单已经支付成功", PayOrderActivity.class.getName()}};
        Intent opens = null;
        for (String[] m : messages) {
            byte[] payload = new JSONObject().put("type", m[0]).put("oid", order.getString("id")).toString().getBytes(StandardCharsets.UTF_8);
            service.onReceiveMessageData(service, new GTTransmitMessage("appid", "task", "msg", service.getPackageName(), clientId, payload));
            // Every message uses notification id 1, so each replaces the last and is read back
            // right after it arrives.
            Notification n = shadowOf(manager).getNotification(1);
            assertEquals(m[1], n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(m[2], n.extras.getString(Notification.EXTRA_TEXT));
            opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(m[3], opens.getComponent().getClassName());
        }
        // Opens the bill from the last payment notification's intent, which names the seeded
        // order.
        final PayOrderActivity bill = launch(PayOrderActivity.class, opens);
        final String shown = "订单编号 ：" + order.getString("id");
        idleUntil("the paid order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(bill, R.id.payOrder_tv_ordreId).equals(shown);
            }
        });
        // a later payment push opens its own order
        byte[] next = new JSONObject().put("type", "chargeSucceed").put("oid", "next").toString().getBytes(StandardCharsets.UTF_8);
        service.onReceiveMessageData(service, new GTTransmitMessage("appid", "task", "msg", service.getPackageName(), clientId, next));
        assertEquals("next", shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getStringExtra("orderId"));
    }

    // ---- older order flow ----

    @Test
    public void olderFlowShowsCarPicturesPaymentMethodsAndTheOrderScreen() {
        CarDetailActivity detail = launch(CarDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.image_banner_viewpager);
        assertEquals(5, pager.getAdapter().getCount()); // the three pictures and a copy at each end for the loop
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.image_banner_dot)).getChildCount());
        layout();
        Set<Integer> pictures = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each laid-out page's image resource is collected; the set merges the loop copies.
            ImageView picture = (ImageView) pager.getChildAt(i).findViewById(R.id.iv_image);
            pictures.add(shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.car_detail_banner_one, R.drawable.car_detail_banner_two,
                R.drawable.car_detail_banner_three)), pictures);

        click(detail, R.id.order);
        PayActivity pay = follow(detail, PayActivity.class);
        layout();
        assertNotNull(findText(pay, "微信支付"));
        assertNotNull(findText(pay, "支付宝支付"));
        // The older flow shows a fixed 600元.
        assertEquals("600元", text(pay, R.id.payvalue));

        click(pay, R.id.paycommit);
        OrderActivity order = follow(pay, OrderActivity.class);
        assertEquals("房车订单", text(order, R.id.firstTab));
        assertEquals("营地订单", text(order, R.id.secondTab));
        assertEquals("没有进行中的订单", text(order, R.id.middletext));
        click(order, R.id.button);
        follow(order, MapActivity.class);

        // With xhdpi qualifiers the dimension resolves for that density before the screen measures
        // its text.
        RuntimeEnvironment.setQualifiers("+xhdpi");
        // commit writes synchronously, so the screen launched next reads the timeout status.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("order_status", "timeout").commit();
        OrderActivity timeout = launch(OrderActivity.class);
        TextView notice = (TextView) findText(timeout, "取车超时，今日无法继续预定。如需用车请联系客服。");
        assertEquals(timeout.getResources().getDimension(R.dimen.time_text), notice.getTextSize(), 0.01f);
    }
}
