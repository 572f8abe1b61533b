/*
 * First-run guide that asks for six runtime permissions as soon as it starts and shows the swipe
 * introduction whatever the outcome: granted, denied and never-ask-again all end in
 * showIntroduction. The permission flow runs through IntroductionActivityPermissionsDispatcher,
 * with results forwarded from onRequestPermissionsResult. When the introduction reports onClose,
 * true is stored under MainActivity.KEY_SKIP_INTRO_PAGE, LoginActivity opens and this activity
 * finishes. onDestroy releases the manager if one was made.
 */
package com.soltavan.travel.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.soltavan.travel.LoginActivity;
import com.soltavan.travel.MainActivity;
import com.soltavan.travel.sharepreference.KvFactory;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首次启动的引导页：先申请应用所需权限，再显示滑动引导页；
 * 关闭引导页后记录不再显示，进入登录页
 */
@RuntimePermissions
public class IntroductionActivity extends Activity implements IntroductionListener {
    private IntroductionManager mIntroductionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set here; nothing shows until one of the permission callbacks calls
        // showIntroduction.
        IntroductionActivityPermissionsDispatcher.dialWithCheck(this);
    }

    /**
     * 显示引导页
     */
    private void showIntroduction() {
        // A new manager is made on each call and replaces the field. It is given this activity
        // both as context and as IntroductionListener, which is how onClose is reached.
        mIntroductionManager = new IntroductionManager();
        mIntroductionManager.init(this, IntroductionManager.INTROTYPE.SWIPE, this);
        mIntroductionManager.showIntroduction();
    }

    @NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void dial() {
        // Runs when all six permissions are held, either already or after the prompt.
        showIntroduction();
    }

    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onShowRationale(PermissionRequest request) {
        // Goes straight on to the system dialog with no rationale shown.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        // A denial does not stop the flow: the toast warns the user and the introduction still
        // follows.
        Toast.makeText(this, "未获得全部权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
        showIntroduction();
    }

    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onNeverAskAgain() {
        // Same outcome as a plain denial, but the toast points the user to the settings.
        Toast.makeText(this, "未获得全部权限，可在设置中开启", Toast.LENGTH_SHORT).show();
        showIntroduction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher pick dial, onPermissionDenied or onNeverAskAgain after
        // the prompt. Without it, the introduction would never appear whenever a prompt was
        // needed.
        IntroductionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 跳过或开始使用：记录引导页已关闭，进入登录页
     */
    @Override
    public void onClose() {
        // The flag is stored through KvFactory before leaving, and finish() removes this screen so
        // back does not return to it.
        KvFactory.createInterface().putBoolean(MainActivity.KEY_SKIP_INTRO_PAGE, true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity is destroyed before any permission callback reached
        // showIntroduction.
        if (mIntroductionManager != null) {
            mIntroductionManager.release();
        }
    }
}
