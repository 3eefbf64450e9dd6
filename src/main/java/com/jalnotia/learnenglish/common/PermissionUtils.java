/*
 * Wraps runtime permission handling. Below Android M every permission counts as granted; from M
 * on, ContextCompat decides. requestPermission starts the system request. isGranted reads only the
 * first entry of the result array, so an empty array means not granted.
 */
package com.jalnotia.learnenglish.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

	public static boolean isPermissionGranted(Activity context, String permission) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(final Activity context, int requestCode, final String... permissions) {
		ActivityCompat.requestPermissions(context, permissions, requestCode);
	}

	public static boolean isGranted(int[] grantResults) {
		return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
	}
}
