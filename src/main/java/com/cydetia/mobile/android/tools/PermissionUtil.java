/*
 * Each verify method checks a fixed group of permissions, requests only the missing ones under its
 * own code, and returns whether all were already held. The system's answer comes later through
 * onRequestPermissionsResult, which splits the permissions into granted and denied lists and hands
 * them to the one static callback. A false return means "wait for the callback", not "denied".
 */
package com.cydetia.mobile.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：verify* 已授权时返回 true，否则发起申请并返回 false；申请结果经 BaseActivity 转到
 * onRequestPermissionsResult，再交给登记的 callBack。
 */
public class PermissionUtil {

    /**
     * Request codes tell the callback which verify call a result belongs to, so each must stay
     * distinct.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_RECORD_AUDIO = 2;
    public static final int REQUEST_LOCATION = 3;
    public static final int REQUEST_CALL_PHONE = 4;
    /** 启动时的权限，SplashActivity 按此码处理结果 */
    public static final int REQUEST_MULTI = 5;
    public static final int REQUEST_STORAGE = 6;

    /**
     * One static listener shared by every caller; registering replaces the previous one.
     */
    public static onRequestPermissionsResultCallbacks callBack;

    public interface onRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllGranted);
    }

    public static void registerPermissionsCallBack(onRequestPermissionsResultCallbacks callbacks) {
        callBack = callbacks;
    }

    public static boolean verifyMultiPermissions(Activity activity) {
        return verify(activity, REQUEST_MULTI, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean verifyCameraPermission(Activity activity) {
        return verify(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean verifyRecordAudioPermission(Activity activity) {
        return verify(activity, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean verifyLocationPermissions(Activity activity) {
        return verify(activity, REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean verifyCallPhonePermission(Activity activity) {
        return verify(activity, REQUEST_CALL_PHONE, Manifest.permission.CALL_PHONE);
    }

    public static boolean verifyStoragePermissions(Activity activity) {
        return verify(activity, REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static boolean verify(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Only missing permissions are requested, so the later result lists only those; if
            // CAMERA is already granted nothing is asked and true returns at once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arriving while no callback is registered are dropped.
        if (callBack == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Stops at the shorter array; empty arrays give two empty lists and neither callback runs.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // True only when nothing was denied, and passed to both callbacks.
        boolean allGranted = denied.isEmpty();
        // 回调里可能把 callBack 置空，先取出
        onRequestPermissionsResultCallbacks callbacks = callBack;
        // Both callbacks can run for one request: with one of two permissions granted,
        // onPermissionsGranted gets that one with false, then onPermissionsDenied gets the other
        // with false.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted, allGranted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, allGranted);
        }
    }
}
