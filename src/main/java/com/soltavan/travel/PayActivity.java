/*
 * Shows a checkout screen with a fixed amount of 600, a pickup deadline of 02 hours 00 minutes and
 * a list filled by PayAdapter. The commit button opens OrderActivity, saves the current time in
 * the default preferences under order_start_time, and closes this screen.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.travel.widget.TitleBar;

public class PayActivity extends AppCompatActivity {
    private Button mPayCommit;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();

    }

    private TextView mPayValue;
    private TextView mTime;
    private void initView(){
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("收银台");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPayCommit = (Button) findViewById(R.id.paycommit);
        mPayCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayActivity.this,OrderActivity.class);
                startActivity(intent);
                SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Stored as epoch milliseconds with apply, which writes in the background while
                // the activity finishes.
                spf.edit().putLong("order_start_time", System.currentTimeMillis()).apply();
                finish();
            }
        });

        mPayValue = (TextView) findViewById(R.id.payvalue);
        mPayValue.setText("600元");

        mTime = (TextView) findViewById(R.id.time);
        mTime.setText(getTimeSpanned("02", "00"));

        mListView = (ListView) findViewById(R.id.paylistview);
        mListView.setAdapter(new PayAdapter(getApplicationContext()));

    }

    /**
     * Builds HTML in which the hour and minute values take one color and the unit words another,
     * then parses it with Html.fromHtml. For example, ("02", "00") gives 02, the hours word, 00
     * and the pickup text, in alternating colors.
     */
    private Spanned getTimeSpanned(String hour,String mutues){
        String timeStr = "<font color=\"#ff9180\">"+hour+"</font>" + "<font color=\"#2b3451\">小时</font>" +
                "<font color=\"#ff9180\">"+mutues+"</font>" + "<font color=\"#2b3451\">分内抵达站点取车";

        return Html.fromHtml(timeStr);
    }
}
