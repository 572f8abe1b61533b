/*
 * Account-and-security screen: shows the stored phone number from the LoginInfo preferences and
 * opens either the phone-change screen or RegisterActivity for a password update.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.soltavan.travel.widget.TitleBar;

public class AccountSafeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("账号与安全");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }
    private void initView() {
        TextView account_safe_phoneNum = (TextView) findViewById(R.id.account_safe_phoneNum);
        SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
        // The "username" entry is what is shown as the phone number; a single space is shown when
        // nothing is stored.
        account_safe_phoneNum.setText(sp.getString("username", " "));
        findViewById(R.id.change_mobile).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSafeActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are read again at click time, so a number changed after this screen
                // opened is the one passed on.
                SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
                // Unlike the display above, the default here is an empty string, so with nothing
                // stored an empty phoneNum extra is sent along with updatePw true.
                String phoneNum = sp.getString("username", "");
                Intent intent = new Intent(AccountSafeActivity.this, RegisterActivity.class);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("updatePw", true);
                startActivity(intent);
            }
        });
    }
}
