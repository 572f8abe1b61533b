/*
 * A screen where the user picks an exam site and an exam time and submits both to a server. The
 * site choice goes out to SelectActivity and comes back through onActivityResult, which stores the
 * site id and address and shows the address on two labels. The time comes from a wheel picker that
 * writes into the time label. On submit, the stored id and address, the time label's text and the
 * login id and name from the LoginInfo preferences are posted, and a status of 0 in the JSON reply
 * closes the screen.
 */
package com.soltavan.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.fragment.ExamAddressFragment;
import com.soltavan.travel.fragment.MenuItem;
import com.soltavan.travel.fragment.MenuItemOnClickListener;
import com.soltavan.travel.netUtil.CustomApplicationJsonRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;
import com.soltavan.travel.widget.timePicker.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class ExamOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mAddressBtn;
    /**
     * mTimeBtn refers to the same view as examPostionTime, because initView looks it up again by
     * the same id.
     */
    private TextView mTimeBtn;
    private ProgressDialog dialog;
    /**
     * examSiteId and address stay null until onActivityResult receives data, and saveExamInfo will
     * not queue the request while either is empty.
     */
    private String examSiteId;
    private String address;

    @Bind(R.id.exam_postion_name)
    TextView examPostionName;
    @Bind(R.id.exam_postion_fee)
    TextView examPostionFee;
    @Bind(R.id.exam_postion_city)
    TextView examPostionCity;
    @Bind(R.id.exam_postion_time)
    TextView examPostionTime;
    @Bind(R.id.exam_order_submit)
    Button examOrderSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_order);
        // Binding must follow setContentView so that the ids exist in the layout; it also attaches
        // the click listeners for the city label and the submit button.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载数据");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back button can dismiss the dialog, but a tap outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("考试认证");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamOrderActivity.this.finish();
            }
        });

        mAddressBtn = (ImageView) findViewById(R.id.exam_position_image);
        // The image and the time label are wired here by hand, while the city label and the submit
        // button get their listeners from the @OnClick binding; all four taps arrive in onClick
        // below.
        mAddressBtn.setOnClickListener(this);

        mTimeBtn = (TextView) findViewById(R.id.exam_postion_time);
        mTimeBtn.setOnClickListener(this);

        TextView tv_city = (TextView) findViewById(R.id.exam_postion_city);
    }

    @OnClick({R.id.exam_postion_city, R.id.exam_order_submit})
    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The image and the city label both open SelectActivity with
        // request code 103, and the same code is also passed as the REQUEST_CODE extra.
        switch (v.getId()) {
            case R.id.exam_position_image:

                Intent intent = new Intent(this, SelectActivity.class);
                intent.putExtra("REQUEST_CODE",103);
                startActivityForResult(intent, 103);
                break;

            case R.id.exam_postion_city:

                Intent intent1 = new Intent(this, SelectActivity.class);
                intent1.putExtra("REQUEST_CODE",103);
                startActivityForResult(intent1, 103);
                break;

            case R.id.exam_postion_time:
                initExame();
                break;

            case R.id.exam_order_submit:
                saveExamInfo();
                break;
        }
    }

    private void saveExamInfo() {
        // The dialog is shown before validation and is cancelled again by each failed check below.
        dialog.show();
        SharedPreferences preferences = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String userId = preferences.getString("id", "");
        String userName = preferences.getString("username", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName + "");
        // Appending an empty string turns a null into the text "null", but the checks below keep a
        // request with a null site id or address from being queued.
        params.put("trainTime", mTimeBtn.getText().toString().trim() + "");
        params.put("idNum", examSiteId + "");
        params.put("trainAddr", address + "");
        // The request is built on every tap, but it is added to the queue only when all three
        // checks pass.
        CustomApplicationJsonRequest request = new CustomApplicationJsonRequest(this, params, Request.Method.POST, "http://api.service.example:9080/v1/memberVerif/update", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.e("onResponse","s : " + s);
                try {
                    // Only a status of 0 counts as success and closes the screen; any other
                    // status, or a body that fails to parse, shows the failure toast and leaves
                    // the form open.
                    if(new JSONObject(s).optInt("status") == 0){
                        Utils.showToast(ExamOrderActivity.this,"数据保存成功");
                        ExamOrderActivity.this.finish();
                    }else{
                        Utils.showToast(ExamOrderActivity.this,"数据保存失败");
                    }
                } catch (Exception e) {
                    Utils.showToast(ExamOrderActivity.this,"数据保存失败");
                }
                // This runs after both branches, so the dialog is cancelled whether or not the
                // save succeeded.
                dialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Utils.showToast(ExamOrderActivity.this,"数据保存失败");
                dialog.cancel();
            }
        });
        // The checks run in the order site id, address, time, and only the first missing value is
        // reported; the first two share the message asking the user to choose an exam site.
        if(examSiteId == null || examSiteId.length() == 0){
            Utils.showToast(this,"请选择考点");
            dialog.cancel();
        }else if(address == null || address.length() == 0){
            Utils.showToast(this,"请选择考点");
            dialog.cancel();
        }else if(mTimeBtn.getText().toString().trim() == null || mTimeBtn.getText().toString().trim().length() == 0){
            Utils.showToast(this,"请选择考试时间");
            dialog.cancel();
        }else {
            MyAPP.getRequestQueue().add(request);
        }

    }

    /**
     *返回选取到的考点ID以及地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent replaces both values, whatever the request or result code. A missing
        // extra leaves its value null, which then blocks submission.
        if(data != null){
            examSiteId = data.getStringExtra("ID");
            address = data.getStringExtra("address");
            examPostionCity.setText(address+"");
            // The name label also shows the address.
            TextView view = (TextView)findViewById(R.id.exam_postion_name);
            view.setText(address+"");
        }

    }

    /**
     * Builds nine text items for an ExamAddressFragment and shows it under the tag
     * BottomMenuFragment. Only the first item has its style set, to COMMON, and only the third has
     * a click listener, which just writes a log line.
     */
    private void initBottom() {
        ExamAddressFragment bottomMenuFragment = new ExamAddressFragment();

        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem m1 = new MenuItem();
        m1.setText("Hello World");
        m1.setStyle(MenuItem.MenuItemStyle.COMMON);

        MenuItem m2 = new MenuItem();
        m2.setText("Menu Btn 2");

        MenuItem m3 = new MenuItem();
        m3.setText("点击！");
        m3.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, m3) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                Log.i("", "onClickMenuItem: ");
            }
        });

        menuItemList.add(m1);
        menuItemList.add(m2);
        menuItemList.add(m3);

        MenuItem m4 = new MenuItem();
        m4.setText("hahah");
        menuItemList.add(m4);

        MenuItem m5 = new MenuItem();
        m5.setText("hahaha");
        menuItemList.add(m5);

        MenuItem m6 = new MenuItem();
        m6.setText("hahahah");
        menuItemList.add(m6);

        MenuItem m7 = new MenuItem();
        m7.setText("hahah");
        menuItemList.add(m7);

        MenuItem m8 = new MenuItem();
        m8.setText("hahaha");
        menuItemList.add(m8);

        MenuItem m9 = new MenuItem();
        m9.setText("hahahah");
        menuItemList.add(m9);

        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    private void initExame() {

        //时间选择器
        //选中事件的时间
        Calendar selectedDate = Calendar.getInstance();

        //年起始范围
        Calendar startDate = Calendar.getInstance();
        // Only year, month and day are set, so startDate keeps the current time of day and the
        // picker's lower bound is the present moment.
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        //结束时间
        Calendar endDate = Calendar.getInstance();
        // Opened on 15 March of year Y, the picker allows now up to 1 January of Y+1.
        endDate.set(selectedDate.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Looking up the default zone by its own id yields the default zone again. The
                // chosen moment is therefore written in device local time as year-month-day and
                // hours:minutes:seconds on a 24-hour clock, matching the six wheels configured
                // below.
                String timeZone = TimeZone.getDefault().getID();
                TimeZone tz = TimeZone.getTimeZone(timeZone);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(tz);
                String ctime = formatter.format(date);
                examPostionTime.setText(ctime.toString());
            }
        })
                //年月日时分秒的显示与否
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "点", "分", "秒")
                .isCenterLabel(false)
                .setTextColorCenter(Color.BLACK)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)

                .setSubmitColor(Color.parseColor("#000000"))
                .setCancelColor(Color.parseColor("#000000"))
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)

                .setTitleText("选择考试时间")
                .setTitleColor(Color.parseColor("#000000"))

                .setOutSideCancelable(false)
                .build();

        // Sets the wheels to the current moment right before the picker appears.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, including after finish() on a successful save. It cancels the
        // dialog that Utils.getProgressDialog returns for this context.
        Utils.getProgressDialog(this,"请稍后","正在保存数据").cancel();
    }
}
