/*
 * Shows a paged list of messages fetched by POSTing a page number. Pull-down reloads from page 1
 * and pull-up fetches the next page. Each Volley response is parsed into msgListCache and reported
 * only by posting an UpdateMsgList event. onDataSynEvent runs on the main thread, closes the
 * progress dialog, and either moves the cache into the list behind the adapter or, on failure,
 * steps the page back and may show the empty view. The activity registers with EventBus before its
 * first request and unregisters in onDestroy.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltavan.travel.adapter.MessageListAdapter;
import com.soltavan.travel.event.UpdateMsgList;
import com.soltavan.travel.model.MsgBean;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterActivity extends AppCompatActivity {
    /**
     * Each screen starts at page 1. Pull-down sets it back to 1 and pull-up advances it before the
     * request; a failed request steps it back, so it holds the last page loaded or being asked for.
     */
    private int pageNo = 1;
    private PullToRefreshListView pullToRefreshView;
    private MessageListAdapter mMessageAdapter;
    private LinearLayout mEmptyView;//无数据时的空view
    /**
     * The same list the adapter was built with, so it is only changed in place (clear, addAll) and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<MsgBean> msgList;
    /**
     * Holds the items of the latest successful response until onDataSynEvent appends them to
     * msgList and empties it; it is also cleared before each parse, so a previous page is never
     * appended twice.
     */
    private ArrayList<MsgBean> msgListCache = new ArrayList<>();
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Registered before initData so the event posted by the first response can reach
        // onDataSynEvent.
        EventBus.getDefault().register(this);
        this.msgList = new ArrayList<>();
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key can cancel the dialog but a touch outside it cannot; either way the request
        // keeps running and its event still arrives.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        initView();
        initData();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("消息");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmptyView = (LinearLayout) this.findViewById(R.id.empty_view);

        pullToRefreshView = (PullToRefreshListView) this.findViewById(R.id.listview_all_message);
        // BOTH enables pull-down and pull-up, which reach the two callbacks of the
        // OnRefreshListener2 below.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mMessageAdapter = new MessageListAdapter(getApplicationContext(), msgList);
        pullToRefreshView.setAdapter(mMessageAdapter);

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.e("requestNet", "onPullDownToRefresh");
                pageNo = 1;
                // Old rows are cleared and redrawn before the request, so page 1 replaces them
                // rather than extending them.
                msgList.clear();
                mMessageAdapter.notifyDataSetChanged();
                requestNet(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.e("requestNet", "onPullUpToRefresh");
                // Advanced before the request; if the request fails, onDataSynEvent steps it back
                // so the same page is asked for next time.
                pageNo += 1;
                requestNet(pageNo);
            }

        });

    }

    private void initData() {
        requestNet(pageNo);
    }

    /**
     * The event is posted from the Volley callbacks; MAIN delivery lets this method touch the
     * dialog and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UpdateMsgList event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // Ends the pull indicator on success and failure alike.
        pullToRefreshView.onRefreshComplete();
        // After a failed pull-up from page 2 to 3, pageNo returns to 2, so the next pull-up
        // retries page 3; page 1 is never stepped below.
        if (!event.flag && pageNo > 1) {
            pageNo -= 1;
        }
        if (event.flag) {
            // Appends rather than replaces, so successive pages accumulate, and page 1 after a
            // pull-down lands in the list that was just cleared.
            msgList.addAll(msgListCache);
            mMessageAdapter.notifyDataSetChanged();
            msgListCache.clear();
        } else if (msgList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            pullToRefreshView.setVisibility(View.GONE);
        }
    }
    /**
     * The parameter shadows the field: pull-down passes 1, and the other callers pass the field's
     * current value.
     */
    private void requestNet(int pageNo) {
        // Shown only if it is not already up, so overlapping requests share one dialog and the
        // first event to arrive cancels it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        LogUtil.e("requestNet", "requestNet");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("_pageNo", "" + pageNo);
        CustomStringRequest requestMsgList = new CustomStringRequest(this, params, Request.Method.POST,
                "http://rv-api.example:9080/v1/msg/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("requestNet", "onResponse : " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String statusText = jo.optString("statusText");
                    // Any statusText other than exactly "Success", including a missing one, is
                    // reported as a failure.
                    if ("Success".equals(statusText)) {
                        msgListCache.clear();
                        // optJSONObject returns null when "data" is absent, and the length call
                        // below then throws; the catch turns that into a failure event.
                        JSONArray msgArray = jo.optJSONObject("data").optJSONArray("data");
                        for (int i = 0; i < msgArray.length(); i++) {
                            MsgBean msg = new MsgBean();
                            JSONObject jo2 = msgArray.optJSONObject(i);
                            msg.setId(jo2.optString("id"));
                            msg.setTitle(jo2.optString("title"));
                            msg.setContent(jo2.optString("content"));
                            SimpleDateFormat simpleDate =   new SimpleDateFormat("yyyy-MM-dd");
                            // SimpleDateFormat formats the double as epoch milliseconds in the
                            // default time zone: 86400000 gives 1970-01-02 under UTC. A missing
                            // field is NaN, whose long value is 0.
                            String insertTimeForHis= simpleDate.format(jo2.optDouble("insertTimeForHis"));
                            msg.setInsertTimeForHis(insertTimeForHis);
                            msgListCache.add(msg);
                        }
                        // No views are touched here; the event carries the outcome to
                        // onDataSynEvent on the main thread.
                        EventBus.getDefault().post(new UpdateMsgList(true));
                    }else {
                        EventBus.getDefault().post(new UpdateMsgList(false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors also post a failure, so the dialog still closes and the page is
                    // rolled back.
                    EventBus.getDefault().post(new UpdateMsgList(false));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                LogUtil.e("requestNet", "onErrorResponse : " + volleyError.getMessage());
                EventBus.getDefault().post(new UpdateMsgList(false));
            }
        });
        MyAPP.getRequestQueue().add(requestMsgList);
        MyAPP.getRequestQueue().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so a response that arrives after destruction is not delivered to this
        // activity's views.
        EventBus.getDefault().unregister(this);
        dialog.dismiss();
    }
}
