/*
 * Settings menu with four rows sharing one click handler: account security, an update check, the
 * about screen and logout. Logout removes login_token from the default preferences, clears the
 * whole LoginInfo file, opens LoginActivity and finishes this screen.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soltavan.travel.update.UpdateVersionManager;
import com.soltavan.travel.widget.TitleBar;

/**
 * 设置：账号与安全、检查更新、关于、退出登录
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("设置");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity is the listener for all four rows, and onClick dispatches on the view id.
        findViewById(R.id.setting_account_safe).setOnClickListener(this);
        findViewById(R.id.setting_check_update).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_account_safe:
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;
            case R.id.setting_check_update:
                // The check is delegated to UpdateVersionManager with this activity as context;
                // this code opens no screen for it.
                UpdateVersionManager.getInstance().getLastVersionInfo(this);
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_logout:
                // 登录令牌存了两份，都要清掉
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("login_token").apply();
                // clear() removes every key in LoginInfo, including the id and username that the
                // phone-change screen reads and writes.
                getSharedPreferences("LoginInfo", MODE_PRIVATE).edit().clear().apply();
                // No intent flags are set, so activities below this one stay in the back stack
                // behind LoginActivity.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
