/*
 * Shows the deposit refund screen, with views bound through ButterKnife and a title bar whose back
 * button closes the activity. Clicks on the six bound views all reach onViewClicked, but only the
 * request-refund button acts, opening a custom confirmation dialog. Both buttons in that dialog
 * simply close it.
 */
package com.soltavan.travel;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soltavan.travel.widget.TitleBar;

public class RefundActivity extends AppCompatActivity {

    /**
     * Filled by the generated view binder; the fields must not be private so that the binder can
     * assign them.
     */
    @Bind(R.id.request_refund)
    Button requestRefund;
    @Bind(R.id.init_view)
    LinearLayout initView;
    @Bind(R.id.refund_success_tv)
    TextView refundSuccessTv;
    @Bind(R.id.refund_success)
    LinearLayout refundSuccess;
    @Bind(R.id.request_refund_again_tv)
    TextView requestRefundAgainTv;
    @Bind(R.id.refund_fail)
    LinearLayout refundFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // Must follow setContentView, or the required view lookups fail.
        ButterKnife.bind(this);
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("退还押金");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDialog(Context context) {
        final LinearLayout acView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.refund_alertdialog, null);
        // Created without builder content so that its window can take the custom layout instead.
        final AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialog).create();
        // The back key cannot close the dialog; only its confirm and cancel buttons can.
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set on the window after show(), replacing the standard alert
        // layout.
        dialog.getWindow().setContentView(acView);
        TextView confirm = (TextView) acView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Confirm only closes the dialog; it starts no refund request.
                dialog.cancel();
            }
        });
        TextView cancel = (TextView) acView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    @OnClick({R.id.request_refund, R.id.init_view, R.id.refund_success_tv, R.id.refund_success, R.id.request_refund_again_tv, R.id.refund_fail})
    public void onViewClicked(View view) {
        // Only request_refund has a case, so clicks on the other five bound views do nothing.
        switch (view.getId()) {
            case R.id.request_refund:
                showDialog(this);
                break;
        }
    }
}
