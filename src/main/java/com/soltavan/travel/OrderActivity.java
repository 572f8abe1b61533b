/*
 * Shows the user's order screen: initView reads the string "order_status" from default
 * SharedPreferences and adds one matching order view to the content frame, filled with literal
 * values set in this class. The waiting-order view opens a confirmation dialog whose confirm
 * button calls cancelOrderToServer, and the no-order view opens the map screen. initData runs
 * first and, when the launching intent carries a "data" extra, blanks the stored "orderId".
 * getTimeSpanned supplies the coloured wait time.
 */
package com.soltavan.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltavan.travel.widget.NavigationBar;
import com.soltavan.travel.widget.NullView;
import com.soltavan.travel.widget.OrderViewDriving;
import com.soltavan.travel.widget.OrderViewTimeout;
import com.soltavan.travel.widget.OrderViewWait;
import com.soltavan.travel.widget.TitleBar;

import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {

    private FrameLayout mContent;

    private static final String TAG = "OrderActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("data"); // 有传入数据时，清空上次保存的订单id
        // Any non-null extra, even an empty one, triggers the reset; the extra's value itself is
        // not stored.
        if (orderId != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Written as an empty string rather than removed, so getCancelOrderJson later reads ""
            // instead of its null default.
            sp.edit().putString("orderId", "").apply();
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("我的订单");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NavigationBar navigationBar = (NavigationBar) this.findViewById(R.id.navigationbar);
        navigationBar.setFirstText("房车订单");
        navigationBar.setFirstTabOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        navigationBar.setSecondText("营地订单");
        navigationBar.setSecondTabOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mContent = (FrameLayout) findViewById(R.id.content);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The literal "null" is the default, so a missing key selects the no-order view.
        String status = sp.getString("order_status", "null");
        // "driving" and "returning" share the driving view; any other stored value adds no view
        // and leaves the frame empty.
        if (TextUtils.equals(status, "wait")) {
            mContent.addView(getOrderViewWait());
        } else if (TextUtils.equals(status, "null")) {
            mContent.addView(getOrderViewNull());
        } else if (TextUtils.equals(status, "timeout")) {
            mContent.addView(getOrderViewTimeout());
        } else if (TextUtils.equals(status, "driving")) {
            mContent.addView(getOrderViewDriving());
        } else if (TextUtils.equals(status, "returning")) {
            mContent.addView(getOrderViewDriving());
        }
    }

    private View getOrderViewTimeout() {
        // Built with the application context, and every field below is set from a literal string.
        OrderViewTimeout orderViewTimeout = new OrderViewTimeout(this.getApplicationContext());
        orderViewTimeout.setTime("2017.04.29 12:23");
        orderViewTimeout.setOrderNumber("9273913");
        orderViewTimeout.setCarNumber("京L8720");
        orderViewTimeout.setCompany("C房车营地公司");
        orderViewTimeout.setCarType("奔驰C型房车");
        orderViewTimeout.setOil("7L/百公里");
        orderViewTimeout.setPrice("60元/天");
        orderViewTimeout.setAutoOrManual("手动挡");
        orderViewTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return orderViewTimeout;
    }

    private View getOrderViewWait() {
        OrderViewWait orderViewWait = new OrderViewWait(this.getApplicationContext());
        orderViewWait.setTime("2017.04.29 12:23");
        orderViewWait.setOrderNumber("9273913");
        orderViewWait.setCarNumber("京L8720");
        orderViewWait.setCompany("C房车营地公司");
        orderViewWait.setCarType("奔驰C型房车");
        orderViewWait.setOil("7L/百公里");
        orderViewWait.setPrice("60元/天");
        orderViewWait.setAutoOrManual("手动挡");
        // Passes hour and minute as text: getTimeSpanned("02", "02") renders as 02小时02分 in two
        // colours.
        orderViewWait.setWaitTime(getTimeSpanned("02", "02"));
        orderViewWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(OrderActivity.this, R.style.DialogTheme).create();
                // Density converts dp to pixels: at density 2.0 the 250 below caps the message at
                // 500 px, and the 25 and 15 padding become 50 and 30 px.
                float scale = getResources().getDisplayMetrics().density;
                TextView message = new TextView(getApplicationContext());
                message.setMovementMethod(new ScrollingMovementMethod());  //滚动显示
                message.setVerticalScrollBarEnabled(true);
                message.setTextSize(14);
                message.setMaxHeight((int) (250 * scale));
                message.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                message.setText("退单后今天无法再次预定\n确定要退单么");
                // Padding order is left, top, right, bottom, with no bottom padding.
                dialog.setView(message, (int) (25 * scale), (int) (15 * scale), (int) (25 * scale), 0);
                // Neither the back key nor an outside touch closes it, so the user must press one
                // of the two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "退单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrderToServer();
                    }
                });
                // This listener does nothing more; pressing the button only closes the dialog.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                dialog.show();

            }
        });
        return orderViewWait;
    }

    private void cancelOrderToServer() {
        // Reads the saved login token, an empty string when none is stored, and writes it to the
        // debug log.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sp.getString("login_token", "");
        Log.d(TAG, "token=" + token);
    }

    /**
     * Builds {"orderId": ..., "remark": ""}. orderId is null if it was never saved, and
     * JSONObject.put then drops the key; it is "" after initData has reset it.
     */
    private JSONObject getCancelOrderJson() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String orderId = sp.getString("orderId", null);
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("remark", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    private View getOrderViewDriving() {
        // Shared by the driving and returning statuses; distance, time, deposit and total are all
        // literal text.
        OrderViewDriving orderViewDriving = new OrderViewDriving(this.getApplicationContext());
        orderViewDriving.setDistancePrice("2元/公里");
        orderViewDriving.setRemoteCost("2元/公里");
        orderViewDriving.setDeposit("6600元");
        orderViewDriving.setTimeLong("2小时2分");
        orderViewDriving.setDrivingPrice("80元");
        orderViewDriving.setDistance("60公里");
        orderViewDriving.setTotal("100元");
        orderViewDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return orderViewDriving;
    }

    private View getOrderViewNull() {
        NullView nullView = new NullView(this.getApplicationContext());
        nullView.setMiddleText("没有进行中的订单");
        nullView.setButtonText("现在就去开启旅程");

        // The listener sits on the whole NullView and opens MapActivity.
        nullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderActivity.this, MapActivity.class);
                startActivity(intent);
            }
        });
        return nullView;
    }

    private Spanned getTimeSpanned(String hour, String minute) {
        // Hour and minute use one colour and the unit words another; Html.fromHtml turns the
        // markup into styled text.
        String msg = "<font color=\"#ff9180\">" + hour + "</font>" +
                "<font color=\"#2b3451\">小时</font>" +
                "<font color=\"#ff9180\">" + minute + "</font>" +
                "<font color=\"#2b3451\">分";
        return Html.fromHtml(msg);
    }


}
