/*
 * Hub of the personal-info screens: each of six rows opens its own activity, and four rows show a
 * status read from the AUTH_SP preferences. The statuses are read in onResume rather than
 * onCreate, so they refresh when the user comes back from the authentication, exam or deposit
 * screens. The deposit row also chooses its target from the stored moneyFlag: the refund screen
 * when the deposit is marked paid, otherwise the payment screen.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.soltavan.travel.widget.TitleBar;

/**
 * 个人信息：个人资料、实名认证、驾照认证、考试预约、押金、紧急联系人，状态来自 AUTH_SP
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("个人信息");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity itself handles all six row clicks, and onClick tells them apart by view id.
        findViewById(R.id.edit_info_person).setOnClickListener(this);
        findViewById(R.id.edit_info_identity).setOnClickListener(this);
        findViewById(R.id.edit_info_license).setOnClickListener(this);
        findViewById(R.id.edit_info_exam).setOnClickListener(this);
        findViewById(R.id.edit_info_deposit).setOnClickListener(this);
        findViewById(R.id.edit_info_emergency).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageType1, pageType2 and pageType3 hold the identity, licence and exam states, and
        // moneyFlag holds the deposit. A missing key reads as false, so before any value is stored
        // all four statuses show as not done.
        SharedPreferences sp = getSharedPreferences("AUTH_SP", MODE_PRIVATE);
        ((TextView) findViewById(R.id.edit_info_identity_state)).setText(sp.getBoolean("pageType1", false) ? "已认证" : "未认证");
        ((TextView) findViewById(R.id.edit_info_license_state)).setText(sp.getBoolean("pageType2", false) ? "已认证" : "未认证");
        ((TextView) findViewById(R.id.edit_info_exam_state)).setText(sp.getBoolean("pageType3", false) ? "已预约" : "未预约");
        ((TextView) findViewById(R.id.edit_info_deposit_state)).setText(sp.getBoolean("moneyFlag", false) ? "已缴纳" : "未缴纳");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.edit_info_person:
                intent = new Intent(this, PersonInfoEditActivity.class);
                break;
            case R.id.edit_info_identity:
                // The identity and licence rows open the same AuthenticationActivity; only the
                // title extra differs between them.
                intent = new Intent(this, AuthenticationActivity.class);
                intent.putExtra(AuthenticationActivity.KEY_EXTRA_TITLE, "实名认证");
                break;
            case R.id.edit_info_license:
                intent = new Intent(this, AuthenticationActivity.class);
                intent.putExtra(AuthenticationActivity.KEY_EXTRA_TITLE, "驾照认证");
                break;
            case R.id.edit_info_exam:
                intent = new Intent(this, ExamOrderActivity.class);
                break;
            case R.id.edit_info_deposit:
                // moneyFlag is read again at click time rather than taken from onResume, so the
                // target follows the value stored at that moment.
                if (getSharedPreferences("AUTH_SP", MODE_PRIVATE).getBoolean("moneyFlag", false)) {
                    intent = new Intent(this, RefundActivity.class);
                } else {
                    intent = new Intent(this, PayCashPledgeActivity.class);
                    // The IS_CASHPLEDGE_ORDER extra is set to true only on this deposit path.
                    intent.putExtra("IS_CASHPLEDGE_ORDER", true);
                }
                break;
            case R.id.edit_info_emergency:
                intent = new Intent(this, EmergencyContactActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
