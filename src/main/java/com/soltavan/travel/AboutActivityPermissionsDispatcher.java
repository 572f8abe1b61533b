/*
 * Gates AboutActivity's dial action behind six runtime permissions and routes the outcome back
 * into the activity. dialWithCheck either dials at once, gives the activity a rationale request to
 * confirm, or asks the system directly. The system's answer must then be forwarded into
 * onRequestPermissionsResult, which matches it by request code.
 */
package com.soltavan.travel;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Helper class to dispatch AboutActivity's permission request results.
 */
final class AboutActivityPermissionsDispatcher {
    private static final int REQUEST_DIAL = 0;

    /**
     * Every one of these six must be granted before dial runs; the same array is used for the
     * check, the rationale test and the request, so adding one here gates dialing on it
     * everywhere.
     */
    private static final String[] PERMISSION_DIAL = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private AboutActivityPermissionsDispatcher() {
    }

    static void dialWithCheck(AboutActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DIAL)) {
            target.dial();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DIAL)) {
            target.onShowRationale(new DialPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DIAL, REQUEST_DIAL);
        }
    }

    static void onRequestPermissionsResult(AboutActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DIAL:
                // On targets below 23 the grant array is not relied on; the permissions are
                // checked again directly and any missing one counts as a denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DIAL)) {
                    target.onPermissionDenied();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.dial();
                } else {
                    // After a denial, a false rationale answer means the user asked not to be
                    // prompted again, so onNeverAskAgain runs instead of onPermissionDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DIAL)) {
                        target.onNeverAskAgain();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class DialPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; once it has been
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<AboutActivity> weakTarget;

        private DialPermissionRequest(AboutActivity target) {
            this.weakTarget = new WeakReference<AboutActivity>(target);
        }

        @Override
        public void proceed() {
            AboutActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DIAL, REQUEST_DIAL);
        }

        @Override
        public void cancel() {
            AboutActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
