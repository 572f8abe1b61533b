/*
 * Shows the signed-in user's orders in a pull-to-refresh list. The orders are fetched page by page
 * from the order search endpoint and rebuilt from page 1 on every resume. requestNet posts the
 * page number, parses each order into an OrderBean, stages the page in orderListCache and appends
 * it to orderList, which the adapter reads. When the first order of page 1 is waiting for pickup,
 * it goes into a list header filled by updateHearderItem instead of into the list; that header can
 * cancel the order, or reload the list when its timer reports done. pageNo is shared by the
 * refresh listeners and the request callbacks, which roll it back when a later page fails.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltavan.travel.adapter.OrderListAdapter;
import com.soltavan.travel.model.OrderBean;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.netUtil.CustomFormJsonRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.OrderListHeaderItem;
import com.soltavan.travel.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends AppCompatActivity {

    /**
     * Current 1-based page. Resume, pull-down, a successful cancel and the header timer reset it
     * to 1, pull-up increments it, and a failed later page decrements it again.
     */
    private int pageNo = 1;
    private OrderListAdapter mOrderAdapter;
    /**
     * orderList backs the adapter and is what item clicks index into. orderListCache only stages
     * the orders of one response and is cleared before and after each parse, so a page reaches
     * orderList in a single addAll.
     */
    private ArrayList<OrderBean> orderList, orderListCache = new ArrayList<>();
    private PullToRefreshListView pullToRefreshView;
    /**
     * The wait-for-pickup header; null until setWaitGetCarHeader first inflates it, and removed
     * from the list whenever page 1 starts with an order that is not waiting for pickup.
     */
    private View mHeaderView;
    private TextView headerRegDate, header_item_orderNo, header_item_orderState, header_item_orderLicense, header_item_carType;
    private TextView header_item_carCotgas, header_item_carGear, header_item_carLoads, header_item_carLicenseType, header_item_offsitePrice;
    private TextView header_item_cost, header_item_cost2, header_item_shopName;
    private LinearLayout waitForDriveCar;
    private Button header_item_btn;
    private ProgressDialog dialog;
    private OrderListHeaderItem orderListHeaderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        // One shared spinner dialog for every load and cancel request; back can dismiss it, but
        // touching outside cannot.
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        initView();

    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("订单");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must exist before onResume, which clears it and notifies the adapter built on it below.
        orderList = new ArrayList<OrderBean>();

        pullToRefreshView = (PullToRefreshListView) findViewById(R.id.listview_all_order);

        pullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtil.e("setOnItemClickListener", orderList.size()+"-----"+i);
                // 列表头（下拉刷新的和等待取车的）排在订单前面
                int index = i - pullToRefreshView.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && orderList.get(index) != null) {
                    // Types 1 and 2 are handled by status: orderStatus 3 with payStatus 0 opens
                    // PayOrderActivity for that id, orderStatus 2 just closes this screen, and any
                    // other status does nothing. Every other type opens the cash-pledge payment
                    // screen when the order has a non-empty id.
                    if (orderList.get(index).getType().equals("1") ||
                            orderList.get(index).getType().equals("2")) {
                        if (orderList.get(index).getOrderStatus() != null &&
                                orderList.get(index).getOrderStatus().equals("3") &&
                                orderList.get(index).getPayStatus() != null &&
                                orderList.get(index).getPayStatus().equals("0")) {
                            Intent intent = new Intent(OrderListActivity.this, PayOrderActivity.class);
                            intent.putExtra("orderId", orderList.get(index).getId());
                            startActivity(intent);
                        } else if (orderList.get(index).getOrderStatus() != null &&
                                orderList.get(index).getOrderStatus().equals("2")) {
                            finish();
                        }
                    } else {
                        if (orderList.get(index).getId() != null && orderList.get(index).getId().length() != 0) {
                            Intent intent = new Intent(OrderListActivity.this, PayCashPledgeActivity.class);
                            intent.putExtra("PAY_BY_ORDER_ID", orderList.get(index).getId());
                            intent.putExtra("IS_CASHPLEDGE_ORDER",true);

                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Enables both pull-down, which reloads page 1, and pull-up, which loads the next page;
        // the listeners themselves are installed only once data arrives, by setWaitGetCarHeader or
        // setNoHeader.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // Created here so onResume can notify it, but not attached to the list until a response
        // calls setWaitGetCarHeader or setNoHeader.
        mOrderAdapter = new OrderListAdapter(getApplicationContext(), orderList);


    }

    /**
     * Attaches the wait-for-pickup header only once: a header count above one means it is already
     * on the list, so later calls change nothing and updateHearderItem refills the existing views.
     * The header is added before the adapter is set, and then the refresh listener is installed.
     * Pull-down resets to page 1 and clears the list before requesting; pull-up requests the next
     * page.
     */
    private void setWaitGetCarHeader(OrderBean data) {
        ListView listView = pullToRefreshView.getRefreshableView();
        if (listView.getHeaderViewsCount() <= 1) {//无头部现在添加头部
            mHeaderView = View.inflate(OrderListActivity.this, R.layout.order_lv_header, null);

            waitForDriveCar = (LinearLayout) mHeaderView.findViewById(R.id.waitForDriveCar);
            header_item_orderNo = (TextView) mHeaderView.findViewById(R.id.header_item_orderNo);
            headerRegDate = (TextView) mHeaderView.findViewById(R.id.headerRegDate);
            header_item_orderState = (TextView) mHeaderView.findViewById(R.id.header_item_orderState);
            header_item_btn = (Button) mHeaderView.findViewById(R.id.header_item_btn);

            header_item_orderLicense = (TextView) mHeaderView.findViewById(R.id.header_item_orderLicense);
            header_item_carType = (TextView) mHeaderView.findViewById(R.id.header_item_carType);
            header_item_carCotgas = (TextView) mHeaderView.findViewById(R.id.header_item_carCotgas);
            header_item_carGear = (TextView) mHeaderView.findViewById(R.id.header_item_carGear);
            header_item_carLoads = (TextView) mHeaderView.findViewById(R.id.header_item_carLoads);
            header_item_carLicenseType = (TextView) mHeaderView.findViewById(R.id.header_item_carLicenseType);
            header_item_cost = (TextView) mHeaderView.findViewById(R.id.header_item_cost);
            header_item_cost2 = (TextView) mHeaderView.findViewById(R.id.header_item_cost2);
            header_item_offsitePrice = (TextView) mHeaderView.findViewById(R.id.header_item_offsitePrice);
            header_item_shopName = (TextView) mHeaderView.findViewById(R.id.header_item_shopName);
            orderListHeaderItem = (OrderListHeaderItem) mHeaderView.findViewById(R.id.orederHeaderItem);


            listView.addHeaderView(mHeaderView);
            // A fresh adapter over the same orderList, set after addHeaderView so the header sits
            // above the orders.
            mOrderAdapter = new OrderListAdapter(getApplicationContext(), orderList);
            pullToRefreshView.setAdapter(mOrderAdapter);
            pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    LogUtil.e("requestNet", "onPullDownToRefresh");
                    pageNo = 1;

                    // Cleared before the request so the reloaded page 1 replaces the old rows
                    // instead of following them.
                    orderList.clear();
                    mOrderAdapter.notifyDataSetChanged();
                    requestNet(pageNo);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    LogUtil.e("requestNet", "onPullUpToRefresh");
                    pageNo++;
                    requestNet(pageNo);

                }
            });
        }

    }
    /**
     * Sets the adapter and refresh listener without touching headers, and is run for each order
     * that is not shown in the header. Its pull-up handler also scrolls to the last loaded row
     * right away, before the next page arrives asynchronously and is appended.
     */
    private void setNoHeader(){
        pullToRefreshView.setAdapter(mOrderAdapter);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.e("requestNet", "onPullDownToRefresh");
                pageNo = 1;

                orderList.clear();
                mOrderAdapter.notifyDataSetChanged();
                requestNet(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.e("requestNet", "onPullUpToRefresh");
                pageNo++;
                requestNet(pageNo);
                ListView listView = pullToRefreshView.getRefreshableView();
                listView.setSelection(orderList.size()-1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including coming back from the payment screens opened by
        // item clicks, discards both lists and reloads from page 1 with the dialog showing.
        orderList.clear();
        orderListCache.clear();
        mOrderAdapter.notifyDataSetChanged();
        pageNo =1;
        dialog.show();
        requestNet(pageNo);
    }

    /**
     * The parameter shadows the field, so the callbacks see the page this request was for. When a
     * later page fails, they write pageNo - 1 back to the field, undoing the pull-up increment:
     * pull-up from page 2 sets the field to 3, and if page 3 fails it returns to 2, so the next
     * pull-up asks for 3 again.
     */
    private void requestNet(final int pageNo) {
        SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        // A missing login id is sent as an empty string.
        String userId = sp.getString("id", "");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("_pageNo", "" + pageNo);

        CustomFormJsonRequest customFormJsonRequest = new CustomFormJsonRequest(this, map, Request.Method.POST, "http://rv-rental.example:9080/v1/order/search",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.e("orderList", "OrderListActivitys : " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only status 0 is parsed; the orders sit in the nested array
                            // data.data.
                            if (jsonObject.optInt("status") == 0) {
                                // Cleared first so nothing from an earlier response is added with
                                // this page.
                                orderListCache.clear();
                                JSONArray orderListArray = jsonObject.optJSONObject("data").optJSONArray("data");

                                LogUtil.e("orderList", "OrderListActivitys11111111111111111 : " + orderListArray.length());

                                // For missing keys the opt getters return an empty string, 0 or
                                // NaN rather than throwing.
                                for (int i = 0; i < orderListArray.length(); i++) {
                                    OrderBean bean = new OrderBean();
                                    JSONObject order = orderListArray.optJSONObject(i);

                                    bean.setId(order.optString("id"));
                                    bean.setUserId(order.optString("userId"));
                                    bean.setUserName(order.optString("userName"));
                                    bean.setMobile(order.optString("mobile"));
                                    bean.setMerchantId(order.optString("merchantId"));
                                    bean.setMerchantName(order.optString("merchantName"));
                                    bean.setVehicleId(order.optString("vehicleId"));
                                    bean.setLicense(order.optString("license"));
                                    bean.setType(order.optString("type"));
                                    bean.setRegDate(order.optLong("regDate"));
                                    bean.setCancelDate(order.optLong("cancelDate"));
                                    bean.setGuarantee(order.optDouble("guarantee"));
                                    bean.setPickupAddr(order.optString("pickupAddr"));
                                    bean.setDropoffAddr(order.optString("dropoffAddr"));
                                    bean.setStartTime(order.optLong("startTime"));
                                    bean.setEndTime(order.optLong("endTime"));
                                    bean.setMileage(order.optDouble("mileage"));
                                    bean.setMinutes(order.optLong("minutes"));
                                    bean.setFeeTime(order.optDouble("feeTime"));
                                    bean.setFeeMile(order.optDouble("feeMile"));
                                    bean.setOffsitePrice(order.optDouble("offsitePrice"));
                                    bean.setAmount(order.optDouble("amount"));
                                    bean.setPrivilege(order.optDouble("privilege"));
                                    bean.setPayStatus(order.optString("payStatus"));
                                    bean.setRealpay(order.optDouble("realpay"));
                                    bean.setCheckinfo(order.optString("checkinfo"));
                                    bean.setOrderDate(order.optLong("orderDate"));
                                    bean.setRemarks(order.optString("remarks"));
                                    bean.setOrderStatus(order.optString("orderStatus"));
                                    bean.setValidStatus(order.optString("validStatus"));
                                    bean.setInsertTimeForHis(order.optLong("insertTimeForHis"));
                                    bean.setOperateTimeForHis(order.optLong("operateTimeForHis"));

                                    bean.setModels(order.optString("models"));
                                    bean.setLoads(order.optInt("loads"));
                                    bean.setLicenceType(order.optString("licenceType"));
                                    bean.setGear(order.optString("gear"));
                                    bean.setCotgas(order.optInt("cotgas"));


                                    // Only the first order of page 1 can go into the header, and
                                    // only when its type is not 0. The header case needs checkinfo
                                    // 2, payStatus 0 and orderStatus 1; such an order is shown in
                                    // the header and kept out of the list, so a page 1 of five
                                    // orders led by a waiting one shows one header and four rows.
                                    // A parseInt on an empty or non-numeric value throws and sends
                                    // the whole response to the catch below.
                                    if (i == 0 && pageNo == 1 && !bean.getType().equals("0")) {//等待取车的
                                        if (Integer.parseInt(bean.getCheckinfo()) == 2 && Integer.parseInt(bean.getPayStatus()) == 0 && Integer.parseInt(bean.getOrderStatus()) == 1) {//等待取车
                                            LogUtil.e("orderList", "OrderListActivitys1 : " + s);
                                            
                                            setWaitGetCarHeader(bean);
                                            updateHearderItem(bean);
                                        }else if (Integer.parseInt(bean.getOrderStatus())==2){ // 进行中的订单
                                            LogUtil.e("orderList", "OrderListActivitys2 : " + s);
                                            pullToRefreshView.getRefreshableView().removeHeaderView(mHeaderView);
                                            setNoHeader();
                                            orderListCache.add(bean);
                                        }else {
                                            LogUtil.e("orderList", "OrderListActivitys44444 : " + s);
                                            pullToRefreshView.getRefreshableView().removeHeaderView(mHeaderView);
                                            setNoHeader();
                                            orderListCache.add(bean);
                                        }
                                    }else {
                                        // Runs for every other order, so after the header case the
                                        // last listener installed is the one from setNoHeader.
                                        setNoHeader();
                                        orderListCache.add(bean);
                                    }



                                }
                                // The page's orders are appended together after the loop; the
                                // adapter is then notified and the refresh spinner stopped.
                                orderList.addAll(orderListCache);
                                LogUtil.e("setOnItemClickListener", orderListCache.size()+"--orderListCache---");

                                LogUtil.e("setOnItemClickListener", orderList.size()+"--adapter---");
                                mOrderAdapter.notifyDataSetChanged();
                                pullToRefreshView.onRefreshComplete();
                                orderListCache.clear();

                                // The empty view replaces the list only when page 1 has no orders
                                // at all; an empty later page leaves the list as it is, and a page
                                // 1 holding only the waiting order still shows the list with its
                                // header.
                                if (orderListArray.length() == 0 && pageNo == 1) {

                                    pullToRefreshView.setVisibility(View.GONE);
                                    findViewById(R.id.no_order).setVisibility(View.VISIBLE);
                                } else {
                                    pullToRefreshView.setVisibility(View.VISIBLE);
                                    findViewById(R.id.no_order).setVisibility(View.GONE);
                                }
                            } else {

                                // A non-zero status is treated like a failure: on page 1 the empty
                                // view is shown, and on a later page pageNo is rolled back.
                                pullToRefreshView.onRefreshComplete();
                                if (pageNo == 1) {
                                    pullToRefreshView.setVisibility(View.GONE);
                                    findViewById(R.id.no_order).setVisibility(View.VISIBLE);
                                } else {
                                    OrderListActivity.this.pageNo = pageNo - 1;
                                }
                            }
                        } catch (Exception e) {
                            // Reached by malformed JSON, a missing data object or array, or a
                            // parseInt on a non-numeric field; handled the same way as a non-zero
                            // status.
                            LogUtil.e("orderList", "OrderListActivitys444444444444444 : ");
                            e.printStackTrace();
                            pullToRefreshView.onRefreshComplete();
                            if (pageNo == 1) {
                                pullToRefreshView.setVisibility(View.GONE);
                                findViewById(R.id.no_order).setVisibility(View.VISIBLE);
                            } else {
                                OrderListActivity.this.pageNo = pageNo - 1;
                            }
                        }
                        // Closes the dialog on every parsed outcome, success or not.
                        dialog.cancel();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors follow the same rule as a non-zero status, then close
                // the dialog.
                pullToRefreshView.onRefreshComplete();
                if (pageNo == 1) {
                    pullToRefreshView.setVisibility(View.GONE);
                    findViewById(R.id.no_order).setVisibility(View.VISIBLE);
                } else {
                    OrderListActivity.this.pageNo = pageNo - 1;
                }
                dialog.cancel();
            }
        });

        // Queued on the app-wide request queue; Volley runs the callbacks later on the main
        // thread.
        MyAPP.getRequestQueue().add(customFormJsonRequest);
    }

    /**
     * Fills the wait-for-pickup header from one order and wires its cancel button and timer. It
     * needs setWaitGetCarHeader to have run first, because every view field written here is
     * assigned there. The switch labels states 1 to 4, but only 1 and 2 change whether the pickup
     * section and cancel button are visible; any other value leaves the label unchanged.
     */
    private void updateHearderItem(final OrderBean bean) {
        header_item_orderNo.setText("订单编号 ：" + bean.getId());

        LogUtil.e("orderList", "updateHearderItem : ");

        switch (Integer.parseInt(bean.getOrderStatus())) {
            case 1:
                LogUtil.e("orderList", "updateHearderItem :1 ");
                header_item_orderState.setText("预约");
                waitForDriveCar.setVisibility(View.VISIBLE);
                header_item_btn.setVisibility(View.VISIBLE);
                break;
            case 2:
                LogUtil.e("orderList", "updateHearderItem :2 ");
                header_item_orderState.setText("进行中");
                waitForDriveCar.setVisibility(View.GONE);
                header_item_btn.setVisibility(View.GONE);
                break;
            case 3:
                LogUtil.e("orderList", "updateHearderItem :3 ");
                header_item_orderState.setText("已结束");
                break;
            case 4:
                header_item_orderState.setText("已取消");
                break;
        }
        try {
            LogUtil.e("orderList", "updateHearderItem :4 ");
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // regDate is epoch milliseconds, and format accepts the number directly; any failure
            // leaves the date text empty.
            String regDate = formatter.format(bean.getRegDate());

            headerRegDate.setText(regDate);
        } catch (Exception e) {
            LogUtil.e("orderList", "updateHearderItem :5 ");
            e.printStackTrace();
            headerRegDate.setText("");
        }

        header_item_orderLicense.setText("车牌 ：" + bean.getLicense());
        header_item_carType.setText("车型 ：" + bean.getModels());
        header_item_carCotgas.setText("油耗 ：" + bean.getCotgas() + " L/公里");
        header_item_carGear.setText("档位 ：" + bean.getGear());
        header_item_carLoads.setText("荷载 ：" + bean.getLoads() + " 人座");
        header_item_carLicenseType.setText("驾照 ：" + bean.getLicenceType());
        header_item_cost.setText("计费 ：" + bean.getFeeMile() + " 元/km ");
        header_item_cost2.setText(bean.getFeeTime() + " 元/min");
        header_item_offsitePrice.setText("异地还车 ：" + bean.getOffsitePrice() + " 元/1km");
        header_item_shopName.setText("所属 ：" + bean.getMerchantName());

        // Each call replaces the listener, so the button cancels the order most recently shown.
        header_item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    if (!dialog.isShowing())
                        dialog.show();
                }
                // The cancel request sends the order id and an empty remark.
                HashMap<String, String> map = new HashMap<>();
                map.put("orderId", bean.getId() + "");
                map.put("remark", "");

                CustomApplicationJsonRequest customStringRequest = new CustomApplicationJsonRequest(OrderListActivity.this, map, Request.Method.POST, "http://rv-rental.example:9080/v1/order/cancel", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.e("cancel ", "s: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On success the header is removed and the list reloads from page 1;
                            // pageNo here is the field, so the paging state is reset too. On a
                            // non-zero status or an unparseable reply, only a failure toast
                            // appears and the header stays.
                            if (jsonObject.optInt("status") == 0) {
                                Utils.showToast(OrderListActivity.this, "取消成功");
                                if (dialog != null)
                                    dialog.show();

                                ListView listView = pullToRefreshView.getRefreshableView();

                                listView.removeHeaderView(mHeaderView);
                                pageNo = 1;
                                orderList.clear();
                                mOrderAdapter.notifyDataSetChanged();
                                requestNet(pageNo);

                            } else {
                                Utils.showToast(OrderListActivity.this, "取消失败");
                            }
                        } catch (Exception e) {
                            Utils.showToast(OrderListActivity.this, "取消失败");
                        }
                        // Closes the dialog once this response is handled, without waiting for the
                        // reload queued above.
                        dialog.cancel();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.cancel();
                        Utils.showToast(OrderListActivity.this, "取消失败");
                    }
                });
                MyAPP.getRequestQueue().add(customStringRequest);

            }
        });

        long regTimeLong = 0;
        try {
            LogUtil.e("orderList", "updateHearderItem :6 ");
            // Turns regDate into a long through its string form, falling back to 0 if that parse
            // fails.
            regTimeLong = Long.parseLong(bean.getRegDate() + "");

        } catch (Exception e) {
            LogUtil.e("orderList", "updateHearderItem :7 ");
            regTimeLong = 0;
        }
        // When the header item calls timeIsDone, the user is told the order was cancelled
        // automatically and the list reloads from page 1 with the dialog showing. The header goes
        // away only if the new first order no longer matches the wait-for-pickup state.
        orderListHeaderItem.setRegTime(regTimeLong, new OrderListHeaderItem.TimeIsDoneListener() {
            @Override
            public void timeIsDone() {
                Toast.makeText(OrderListActivity.this, "订单自动取消", Toast.LENGTH_SHORT).show();
                dialog.show();
                pageNo = 1;
                orderList.clear();
                mOrderAdapter.notifyDataSetChanged();
                requestNet(pageNo);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a load or cancel request left it open when the screen is destroyed.
        dialog.cancel();
    }
}
