/*
 * Routes the dial action of EmergencyContactActivity through the runtime check for READ_CONTACTS
 * and CALL_PHONE. dialWithCheck calls dial when both are held, and otherwise asks the activity for
 * a rationale or requests them under REQUEST_DIAL. onRequestPermissionsResult, which the activity
 * calls, maps that request's result to dial, onPermissionDenied or onNeverAskAgain.
 */
package com.soltavan.travel;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EmergencyContactActivityPermissionsDispatcher {
    /**
     * Request code shared by dialWithCheck, proceed and onRequestPermissionsResult; results with
     * any other code are ignored.
     */
    private static final int REQUEST_DIAL = 1;

    private static final String[] PERMISSION_DIAL = new String[] {
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};


    private EmergencyContactActivityPermissionsDispatcher() {
    }

    static void dialWithCheck(EmergencyContactActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DIAL)) {
            target.dial();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DIAL)) {
                target.onShowRationale(new DialPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DIAL, REQUEST_DIAL);
            }
        }
    }

    static  void onRequestPermissionsResult(EmergencyContactActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DIAL:
                // For a target SDK below 23, the decision rests on the permissions actually held
                // rather than on grantResults, and if they are missing it counts as a denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DIAL)) {
                    target.onPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.dial();
                } else {
                    // A refusal after which no rationale may be shown is treated as
                    // never-ask-again.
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
         * Holds the activity weakly so that a pending request does not keep a finished activity
         * alive; proceed and cancel do nothing once it has been collected.
         */
        private final WeakReference<EmergencyContactActivity> weakTarget;

        private DialPermissionRequest(EmergencyContactActivity target) {
            this.weakTarget = new WeakReference<EmergencyContactActivity>(target);
        }

        @Override
        public void proceed() {
            EmergencyContactActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DIAL,REQUEST_DIAL);
        }

        @Override
        public void cancel() {
            EmergencyContactActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
