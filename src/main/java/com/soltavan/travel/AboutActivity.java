/*
 * Shows the app version and a customer hotline, and places a call to that hotline when the call
 * row is tapped. The tap goes through AboutActivityPermissionsDispatcher.dialWithCheck, which runs
 * dial() when all six listed permissions are already held and otherwise asks for them. The grant
 * result returns through onRequestPermissionsResult, which hands it back to the dispatcher so that
 * dial(), onPermissionDenied() or onNeverAskAgain() runs. The rationale step proceeds at once, so
 * no explanation is shown before the system prompt.
 */
package com.soltavan.travel;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.soltavan.travel.update.UpdateVersionManager;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.TitleBar;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 关于：版本号和客服电话
 */
@RuntimePermissions
public class AboutActivity extends AppCompatActivity {

    /**
     * Used both for the displayed text and for the tel: URI, so changing it changes what is shown
     * and what is dialled.
     */
    private static final String HOTLINE = "4000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("关于");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + UpdateVersionManager.getInstance().getVersionName(this));
        ((TextView) findViewById(R.id.about_hotline)).setText("客服电话 " + HOTLINE);
        // Dialling goes through the dispatcher rather than calling dial() directly, so the
        // permission check always runs first.
        findViewById(R.id.about_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivityPermissionsDispatcher.dialWithCheck(AboutActivity.this);
            }
        });
    }

    @NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void dial() {
        // ACTION_CALL starts the call with no dialer confirmation step. The permission lists on
        // the four annotated methods are kept identical so the dispatcher matches them as one
        // request.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + HOTLINE)));
    }

    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onShowRationale(PermissionRequest request) {
        // proceed() goes straight on to the system permission dialog without showing the user any
        // rationale.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        // Runs when at least one permission in the request is not granted; no call is placed.
        Utils.showToast(this, "没有拨打电话的权限");
    }

    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onNeverAskAgain() {
        // Reached when a denial came with never-ask-again, so the system dialog will not appear
        // again and only the app settings can grant the permission.
        Utils.showToast(this, "没有拨打电话的权限，请在设置中开启");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never learns the result, and none of dial,
        // onPermissionDenied or onNeverAskAgain would run after the prompt.
        AboutActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
