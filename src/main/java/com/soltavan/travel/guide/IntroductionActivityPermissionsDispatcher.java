/*
 * Gates IntroductionActivity.dial() behind six runtime permissions. dialWithCheck calls dial at
 * once if all six are held, asks the activity to show a rationale when the platform says one is
 * due, and otherwise requests them under REQUEST_DIAL. The activity must forward its permission
 * results to onRequestPermissionsResult here, which maps the outcome to dial, onNeverAskAgain or
 * onPermissionDenied. The rationale callback gets a request object that can either retry the
 * system request or report denial.
 */
package com.soltavan.travel.guide;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class IntroductionActivityPermissionsDispatcher {
	private static final int REQUEST_DIAL = 2;
	private static final String[] PERMISSION_DIAL = new String[]{"android.permission.CALL_PHONE", 
			"android.permission.READ_PHONE_STATE", 
			"android.permission.ACCESS_FINE_LOCATION", 
			"android.permission.ACCESS_COARSE_LOCATION", 
			"android.permission.READ_EXTERNAL_STORAGE", 
			"android.permission.WRITE_EXTERNAL_STORAGE"};
	
	private IntroductionActivityPermissionsDispatcher() {
	}
	
	static void dialWithCheck(IntroductionActivity target) {
		if(PermissionUtils.hasSelfPermissions(target, PERMISSION_DIAL)) {
			target.dial();
		} else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DIAL)) {
			target.onShowRationale(new IntroductionActivityPermissionsDispatcher.DialPermissionRequest(target));
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_DIAL, REQUEST_DIAL);
		}
		
	}
	
	static void onRequestPermissionsResult(IntroductionActivity target, int requestCode, int[] grantResults) {
		switch(requestCode) {
			case REQUEST_DIAL:
			// For apps targeting below API 23 the result array is not trusted; a direct permission
			// check decides whether the request was denied.
			if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DIAL)) {
				target.onPermissionDenied();
			} else if(PermissionUtils.verifyPermissions(grantResults)) {
				target.dial();
			} else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DIAL)) {
				target.onNeverAskAgain();
			} else {
				target.onPermissionDenied();
			}
			default:
		}
	}
	
	private static final class DialPermissionRequest implements PermissionRequest {
		/**
		 * A weak reference stops a pending rationale from keeping a finished activity alive; both
		 * callbacks do nothing once it is gone.
		 */
		private final WeakReference<IntroductionActivity> weakTarget;

		private DialPermissionRequest(IntroductionActivity target) {
			this.weakTarget = new WeakReference<IntroductionActivity>(target);
		}
		
		@Override
		public void proceed() {
			IntroductionActivity target = (IntroductionActivity)this.weakTarget.get();
			if(target != null) {
				ActivityCompat.requestPermissions(target, IntroductionActivityPermissionsDispatcher.PERMISSION_DIAL, IntroductionActivityPermissionsDispatcher.REQUEST_DIAL);
			}
			
		}
		
		@Override
		public void cancel() {
			IntroductionActivity target = (IntroductionActivity)this.weakTarget.get();
			if(target != null) {
				target.onPermissionDenied();
			}
			
		}
	}
}
