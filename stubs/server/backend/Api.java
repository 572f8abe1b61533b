// Replacement backend for the app's tests and local runs: the endpoints and their rules (called under the Server's lock).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Api {
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;
    private static final int PAGE = 10;
    private static final int DEPOSIT = 6999; // fen, as PayCashPledgeActivity shows it
    private static final String FILES = "http://travel-api.example:9080/files/";
    private static final String[] PROFILE = {"userName", "sex", "age", "intro", "trade", "company", "career"};
    private static final String[] MEMBER = {"id", "idFlag", "licenseFlag", "examFlag", "moneyFlag", "userName", "avatar",
            "sex", "birthday", "age", "intro", "phoneNum", "trade", "company", "career", "regTime"};
    private static final String[] ORDER_COPY = {"license", "models", "loads", "licenceType", "gear", "cotgas",
            "merchantName", "feeTime", "feeMile", "offsitePrice", "merchantId"};

    private final Server s;
    private final SecureRandom random = new SecureRandom();

    Api(Server s) {
        this.s = s;
    }

    /** The reply for a request, or null when no endpoint has that path. */
    JSONObject handle(Request r) throws JSONException, IOException {
        // Overdue waiting orders are cancelled only here, at the start of each request, so an
        // order past its two hours stays waiting until the next request of any kind arrives.
        expireWaitingOrders();
        String p = r.path;
        switch (p) {
            case "/jwt/auth":
                return login(r);
            case "/v1/msg/verifyCode":
                return smsCode(r, true);
            case "/v1/msg/sendCode":
                return smsCode(r, false);
            case "/v1/merchant/selectByCityCode":
                return merchants(r);
            case "/v1/vehicle/selectByMid":
                return vehicles(r);
            case "/v1/version/latest/gxfc_android":
                return version();
            case "/v1/member/updatePwd":
                return updatePassword(r);
            default:
                break;
        }
        if (p.equals("/v1/member/update") && r.param("id").isEmpty()) {
            return register(r);
        }
        if (!p.startsWith("/v1/member/") && !p.startsWith("/v1/order/") && !p.equals("/v1/memberVerif/update")
                && !p.equals("/v1/msg/search") && !p.equals("/v1/device/create")) {
            return null;
        }
        JSONObject me = caller(r);
        if (me == null) {
            return fail("请先登录");
        }
        if (p.startsWith("/v1/member/select/")) {
            return select(me, p.substring("/v1/member/select/".length()));
        }
        if (p.startsWith("/v1/member/contact/delete/")) {
            return deleteContact(me, p.substring("/v1/member/contact/delete/".length()));
        }
        switch (p) {
            case "/v1/member/update":
                return update(me, r);
            case "/v1/member/upload/avatar":
                return uploadAvatar(me, r);
            case "/v1/member/upload/identity":
                return uploadSide(me, r, "identity", "idFlag");
            case "/v1/member/upload/license":
                return uploadSide(me, r, "license", "licenseFlag");
            case "/v1/memberVerif/update":
                return examBooking(me, r);
            case "/v1/member/contact/search":
                return contacts(me);
            case "/v1/member/contact/create":
                return createContact(me, r);
            case "/v1/order/createOrder":
                return createOrder(me, r);
            case "/v1/order/search":
                return searchOrders(me, r);
            case "/v1/order/cancel":
                return cancelOrder(me, r);
            case "/v1/order/pay":
                return pay(me, r);
            case "/v1/msg/search":
                return messages(me, r);
            case "/v1/device/create":
                me.put("channelId", r.param("channelId"));
                return ok(null);
            default:
                return null;
        }
    }

    // ---- envelope ----

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", 0).put("statusText", "Success").put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONObject fail(String text) throws JSONException {
        return new JSONObject().put("status", 1).put("statusText", text).put("data", JSONObject.NULL);
    }

    private static JSONObject page(List<JSONObject> rows, int pageNo) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = (pageNo - 1) * PAGE; i >= 0 && i < rows.size() && i < pageNo * PAGE; i++) {
            arr.put(rows.get(i));
        }
        return new JSONObject().put("data", arr).put("pageNo", pageNo).put("perPage", PAGE).put("totalCount", rows.size());
    }

    private static int pageNo(Request r) {
        try {
            return Integer.parseInt(r.param("_pageNo"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ---- login, SMS codes, sign-up, password ----

    private JSONObject caller(Request r) {
        String id = s.tokens.get(r.token);
        return id == null ? null : Server.find(s.members, "id", id);
    }

    private JSONObject login(Request r) throws JSONException {
        JSONObject m = Server.find(s.members, "phoneNum", r.param("username"));
        if (m == null || !m.optString("password").equals(r.param("password"))) {
            return fail("用户名或密码错误");
        }
        // Each login adds a fresh 128-bit token mapped to the member's id; nothing in this class
        // removes tokens, so older ones keep working after a new login.
        String token = new BigInteger(128, random).toString(36);
        s.tokens.put(token, m.getString("id"));
        return ok(new JSONObject().put("token", token).put("id", m.getString("id")));
    }

    private JSONObject smsCode(Request r, boolean signUp) throws JSONException {
        String phone = r.param("mobile");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        boolean member = Server.find(s.members, "phoneNum", phone) != null;
        if (signUp && member) {
            return fail("该手机号已注册");
        }
        if (!signUp && !member) {
            return fail("该手机号未注册");
        }
        // The six-digit code is handed back in the reply and no text message is sent; a new
        // request for the same phone replaces the earlier code, and the first sign-up, phone
        // change or reset that reads it removes it.
        String code = String.format("%06d", random.nextInt(1000000));
        (signUp ? s.signUpCodes : s.resetCodes).put(phone, code);
        return ok(code);
    }

    private JSONObject register(Request r) throws JSONException {
        String phone = r.param("phone_num");
        if (Server.find(s.members, "phoneNum", phone) != null) {
            return fail("该手机号已注册");
        }
        if (s.signUpCodes.remove(phone) == null) {
            return fail("请先获取验证码");
        }
        JSONObject m = new JSONObject();
        for (String k : MEMBER) {
            m.put(k, "");
        }
        String id = s.newId();
        m.put("id", id).put("phoneNum", phone).put("userName", phone).put("password", r.param("password"))
                .put("idFlag", "0").put("licenseFlag", "0").put("examFlag", "0").put("moneyFlag", "0")
                .put("regTime", String.valueOf(now()));
        s.members.add(m);
        return ok(new JSONObject().put("id", id));
    }

    private JSONObject updatePassword(Request r) throws JSONException {
        String phone = r.param("phone_num");
        JSONObject m = Server.find(s.members, "phoneNum", phone);
        if (m == null) {
            return fail("该手机号未注册");
        }
        // A caller logged in as the same member may change the password without a code; anyone
        // else needs a reset code from sendCode, which this call then uses up.
        if (caller(r) != m && s.resetCodes.remove(phone) == null) {
            return fail("请先获取验证码");
        }
        m.put("password", r.param("password"));
        return ok(null);
    }

    // ---- member ----

    private JSONObject select(JSONObject me, String id) throws JSONException {
        if (!me.getString("id").equals(id)) {
            return fail("无权查看该用户");
        }
        JSONObject data = new JSONObject();
        for (String k : MEMBER) {
            data.put(k, me.optString(k));
        }
        return ok(data);
    }

    /** Profile update, and phone change when phone_num differs from the member's phone. */
    private JSONObject update(JSONObject me, Request r) throws JSONException {
        if (!me.getString("id").equals(r.param("id"))) {
            return fail("无权修改该用户");
        }
        String phone = r.param("phone_num");
        if (!phone.isEmpty() && !phone.equals(me.getString("phoneNum"))) {
            if (Server.find(s.members, "phoneNum", phone) != null) {
                return fail("该手机号已注册");
            }
            if (s.signUpCodes.remove(phone) == null) {
                return fail("请先获取验证码");
            }
            me.put("phoneNum", phone);
        }
        for (String k : PROFILE) {
            if (r.params.containsKey(k)) {
                me.put(k, r.param(k));
            }
        }
        return ok(null);
    }

    private String store(String prefix, Request r) {
        String name = r.fileName == null ? "" : r.fileName;
        int dot = name.lastIndexOf('.');
        // Only a final extension of one to five letters or digits is kept, so "a.png" keeps ".png"
        // while "a.tar-gz" or a missing name falls back to ".jpg".
        String ext = dot >= 0 && name.substring(dot).matches("\\.[A-Za-z0-9]{1,5}") ? name.substring(dot) : ".jpg";
        String stored = prefix + "_" + s.newId() + ext;
        s.uploads.put(stored, r.file);
        return stored;
    }

    private JSONObject uploadAvatar(JSONObject me, Request r) throws JSONException {
        if (r.file == null || r.file.length == 0) {
            return fail("上传失败");
        }
        String url = FILES + store("avatar_" + me.getString("id"), r);
        me.put("avatar", url);
        return ok(url);
    }

    /** Identity or licence photo: oid 0 front, 1 back; the flag turns "1" once both sides are stored. */
    private JSONObject uploadSide(JSONObject me, Request r, String kind, String flag) throws JSONException {
        String oid = r.param("oid");
        if (r.file == null || r.file.length == 0 || !(oid.equals("0") || oid.equals("1"))) {
            return fail("上传失败");
        }
        String name = store(kind + "_" + me.getString("id") + "_" + oid, r);
        me.put(kind + oid, name);
        if (me.has(kind + "0") && me.has(kind + "1")) {
            me.put(flag, "1");
        }
        return ok(FILES + name);
    }

    private JSONObject examBooking(JSONObject me, Request r) throws JSONException {
        String time = r.param("trainTime");
        String site = r.param("idNum");
        String addr = r.param("trainAddr");
        if (time.isEmpty() || site.isEmpty() || addr.isEmpty()) {
            return fail("请填写完整的预约信息");
        }
        me.put("exam", new JSONObject().put("trainTime", time).put("idNum", site).put("trainAddr", addr));
        me.put("examFlag", "1");
        return ok(null);
    }

    // ---- emergency contacts ----

    private List<JSONObject> contactsOf(JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.contacts) {
            if (c.optString("userId").equals(me.optString("id"))) {
                list.add(c);
            }
        }
        return list;
    }

    private JSONObject contacts(JSONObject me) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject c : contactsOf(me)) {
            arr.put(new JSONObject().put("id", c.getString("id")).put("name", c.optString("name")).put("mobile", c.optString("mobile")));
        }
        return ok(new JSONObject().put("data", arr));
    }

    private JSONObject createContact(JSONObject me, Request r) throws JSONException {
        if (contactsOf(me).size() >= 3) {
            return fail("最多添加3个紧急联系人");
        }
        String id = s.newId();
        s.contacts.add(new JSONObject().put("id", id).put("userId", me.getString("id")).put("name", r.param("name"))
                .put("mobile", r.param("mobile")).put("userMobile", me.getString("phoneNum")));
        return ok(new JSONObject().put("id", id));
    }

    private JSONObject deleteContact(JSONObject me, String id) throws JSONException {
        for (JSONObject c : contactsOf(me)) {
            if (c.getString("id").equals(id)) {
                s.contacts.remove(c);
                return ok(null);
            }
        }
        return fail("删除失败");
    }

    // ---- merchants, vehicles, version ----

    private List<JSONObject> idleVehicles(String merchantId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : s.vehicles) {
            if (v.optString("merchantId").equals(merchantId) && v.optString("idleFlag").equals("1")) {
                list.add(v);
            }
        }
        return list;
    }

    private JSONObject merchants(Request r) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject m : s.merchants) {
            if (m.optString("cityCode").equals(r.param("cityCode"))) {
                arr.put(new JSONObject().put("id", m.getString("id")).put("lng", m.getDouble("lng"))
                        .put("lat", m.getDouble("lat")).put("count", idleVehicles(m.getString("id")).size()));
            }
        }
        return ok(arr);
    }

    private JSONObject vehicles(Request r) throws JSONException {
        List<JSONObject> list = idleVehicles(r.param("merchantId"));
        return ok(new JSONObject().put("data", new JSONArray(list)))
                .put("pageNo", 1).put("perPage", PAGE).put("totalCount", list.size());
    }

    private JSONObject version() throws JSONException, IOException {
        JSONObject v = s.version;
        String file = v.getString("file");
        byte[] bytes = s.file(file);
        String md5;
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return ok(new JSONObject().put("appCode", v.getInt("appCode")).put("version", v.optString("version"))
                .put("description", v.optString("description")).put("size", (long) bytes.length)
                .put("downUrl", FILES + file).put("md5", md5));
    }

    // ---- orders ----

    /** Waiting orders (approved, unpaid, booked) are cancelled two hours after regDate. */
    private void expireWaitingOrders() throws JSONException {
        for (JSONObject o : s.orders) {
            if (o.optInt("checkinfo") == 2 && o.optInt("payStatus") == 0 && o.optInt("orderStatus") == 1
                    && o.optLong("regDate") + TWO_HOURS <= now()) {
                cancel(o, "超时自动取消");
            }
        }
    }

    private void cancel(JSONObject o, String remark) throws JSONException {
        o.put("orderStatus", 4).put("cancelDate", now()).put("remarks", remark);
        JSONObject v = Server.find(s.vehicles, "id", o.optString("vehicleId"));
        if (v != null) {
            v.put("idleFlag", "1");
        }
    }

    private JSONObject ownOrder(JSONObject me, String id) {
        JSONObject o = Server.find(s.orders, "id", id);
        return o != null && o.optString("userId").equals(me.optString("id")) ? o : null;
    }

    private JSONObject createOrder(JSONObject me, Request r) throws JSONException {
        String type = r.param("type");
        long now = now();
        JSONObject o = new JSONObject();
        if (type.equals("1")) {
            JSONObject v = Server.find(s.vehicles, "id", r.param("vehicleId"));
            if (v == null || !v.optString("idleFlag").equals("1")) {
                return fail("该车辆已被预订");
            }
            for (String k : ORDER_COPY) {
                o.put(k, v.get(k));
            }
            o.put("vehicleId", v.getString("id")).put("amount", 0);
            v.put("idleFlag", "0");
        } else if (type.equals("0")) {
            o.put("amount", DEPOSIT);
        } else {
            return fail("订单类型错误");
        }
        String id = s.newId();
        o.put("id", id).put("userId", me.getString("id")).put("userName", me.optString("userName"))
                .put("mobile", me.getString("phoneNum")).put("type", type).put("regDate", now).put("orderDate", now)
                .put("orderStatus", 1).put("payStatus", 0).put("checkinfo", 1);
        s.orders.add(o);
        return ok(new JSONObject().put("id", id));
    }

    private JSONObject searchOrders(JSONObject me, Request r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : s.orders) {
            if (!o.optString("userId").equals(me.optString("id"))) {
                continue;
            }
            boolean match = true;
            for (String k : new String[] {"userId", "id", "payStatus", "orderStatus"}) {
                if (r.params.containsKey(k) && !o.optString(k).equals(r.param(k))) {
                    match = false;
                }
            }
            if (match) {
                rows.add(o);
            }
        }
        Collections.reverse(rows); // equal regDates: the later created first
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("regDate"), a.optLong("regDate"));
            }
        });
        if (!r.params.containsKey("_pageNo")) {
            return ok(new JSONObject().put("data", new JSONArray(rows)).put("pageNo", 1).put("perPage", PAGE)
                    .put("totalCount", rows.size()));
        }
        return ok(page(rows, pageNo(r)));
    }

    private JSONObject cancelOrder(JSONObject me, Request r) throws JSONException {
        JSONObject o = ownOrder(me, r.param("orderId"));
        if (o == null || o.optInt("orderStatus") != 1) {
            return fail("取消失败");
        }
        cancel(o, r.param("remark"));
        return ok(null);
    }

    private JSONObject pay(JSONObject me, Request r) throws JSONException {
        String channel = r.param("channel");
        JSONObject o = ownOrder(me, r.param("orderId"));
        if (o == null || o.optInt("payStatus") != 0 || o.optInt("orderStatus") == 4
                || !(channel.equals("wx") || channel.equals("alipay"))) {
            return fail("账单生成失败");
        }
        // The charge is a JSON string built here without contacting any payment service, holding
        // only these fields; the PaymentActivity in these stubs answers "fail" whatever charge it
        // is given.
        JSONObject charge = new JSONObject().put("id", "ch_" + new BigInteger(96, random).toString(16))
                .put("orderNo", o.getString("id")).put("amount", o.optLong("amount")).put("channel", channel)
                .put("created", now());
        return ok(charge.toString());
    }

    // ---- messages ----

    private JSONObject messages(JSONObject me, Request r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : s.messages) {
            if (m.optString("userId").equals(me.optString("id"))) {
                rows.add(new JSONObject().put("id", m.optString("id")).put("title", m.optString("title"))
                        .put("content", m.optString("content")).put("insertTimeForHis", m.optLong("insertTimeForHis")));
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("insertTimeForHis"), a.optLong("insertTimeForHis"));
            }
        });
        if (rows.isEmpty()) {
            return fail("暂无消息"); // the app shows its empty view only for a reply other than "Success"
        }
        return ok(page(rows, pageNo(r)));
    }
}
