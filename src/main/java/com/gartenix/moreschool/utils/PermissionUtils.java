/*
 * Helps Activities and Fragments ask for runtime permissions. requestPermission narrows the given
 * permissions to those not yet granted and asks only for them, returning true when nothing needs
 * asking. In the permission callback, checkRequestPermissionsResult sorts the refused ones into
 * those that can be asked again and those refused with never-ask, using a per-permission flag
 * stored through PreferencesUtils under PERMISSION_PRE_KEY plus the permission name.
 * getRequestPermissionResult reads the same flag, and openAppPermissionsSetting opens the app's
 * system settings page for permissions that can no longer be asked in-app.
 */
package com.gartenix.moreschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * 权限申请记录在SharedPreferences中的key前缀
     */

    private static final String PERMISSION_PRE_KEY = "permission_pre_key";

    /**
     * 外部存储权限（读、写）
     */
    public static final String[] PERMISSION_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",//文件读写
            "android.permission.WRITE_EXTERNAL_STORAGE",//文件读写
    };

    /**
     * 判断当前系统版本是否是安卓6.0以及更高的版本，安卓6.0以下版本是不需要动态申请权限的
     */
    public static boolean isOverMarshmallow() {
        // API 23 and later; below that, requestPermission reports every permission as granted
        // without checking.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 申请指定的权限.
     */
    public static boolean requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The Object cast selects the private overload instead of calling this method again.
        return requestPermission((Object) activity, permissions, requestCode);
    }

    /**
     * 申请指定的权限.
     */
    public static boolean requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        return requestPermission((Object) fragment, permissions, requestCode);
    }

    /**
     * 申请指定的权限，如果没有申请的权限，则调用接口进行申请，并返回false;如果权限都已经申请了，则返回true.
     */
    private static boolean requestPermission(Object object, String[] permissions, int requestCode) {
        // A null or empty array, or a system before API 23, counts as fully granted.
        if (!isOverMarshmallow() || permissions == null || permissions.length == 0) {
            return true;
        }

        // 检查所有的权限，把没有用户允许的权限筛选出来
        List<String> permissionList = (object instanceof Activity)
                ? checkPermissions(((Activity) object), permissions)
                : checkPermissions(((Fragment) object).getActivity(), permissions);

        if (permissionList.isEmpty()) {
            //全部权限都已经申请
            return true;
        } else {
            //把没有通过的权限放在一起申请
            if (object instanceof Activity) {
                requestPermissionForActivity(((Activity) object),
                        permissionList.toArray(new String[permissionList.size()]), requestCode);
            } else {
                requestPermissionForFragment(((Fragment) object),
                        permissionList.toArray(new String[permissionList.size()]), requestCode);
            }

            // false means a request is now in flight; the answer arrives in the Activity's or
            // Fragment's permission callback with the same requestCode, where
            // checkRequestPermissionsResult can sort it.
            return false;
        }
    }

    /**
     * 检查指定的权限是否处于授予状态，如果没有授予，就把权限添加到列表中.
     */
    public static List<String> checkPermissions(Context activity, String[] permissions) {
        // Keeps the input order; an empty list means all the given permissions are granted.
        List<String> permissionList = new LinkedList<>();
        for (String permiss : permissions) {//PERMISSION_GRANTED  已授权
            if (ActivityCompat.checkSelfPermission(activity, permiss) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permiss);
            }
        }
        return permissionList;
    }

    /**
     * 处理Fragment中权限申请
     */
    private static void requestPermissionForFragment(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * 处理Activity中权限申请
     */
    private static void requestPermissionForActivity(Activity activity, String[] permissions, int requestCode) {
        // Activity.requestPermissions exists only from API 23, and callers reach this method only
        // after isOverMarshmallow returned true.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * 检查某个权限是否处于拒绝且不再询问状态.
     * return 权限是否在授予状态
     */
    public static boolean getRequestPermissionResult(Context context, String permission) {
        //根据动态权限授予结果
        if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, permission)) {
            // Otherwise the stored flag answers; it reads true until checkRequestPermissionsResult
            // records a refusal, so a permission never asked for also reports true.
            return true;
        }
        //根据是否已申请过动态权限申请
        return PreferencesUtils.getBooleanValue(PERMISSION_PRE_KEY + permission, true);
    }

    /**
     * Takes the arrays from the permission callback, where index i of both refers to the same
     * permission. Returns null when all were granted, else a result holding only the non-empty
     * groups. Example: on the first refusal the flag is still true, so the permission goes to the
     * denied group and the flag is set false; on a later refusal it is denied only if
     * shouldShowRequestPermissionRationale returns true, else it goes to never-ask.
     */
    public static PermissionRequestResult checkRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        PermissionRequestResult result = null;
        List<String> deniedList = new LinkedList<>();//申请失败
        List<String> neverAskList = new LinkedList<>();//不再询问
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            String sharedPrefKey = PERMISSION_PRE_KEY + permission;
            boolean isRequested = PreferencesUtils.getBooleanValue(sharedPrefKey, true);

            int grantResult = grantResults[i];
            if (PackageManager.PERMISSION_GRANTED == grantResult) {
                continue;
            }
            //申请权限失败
            if (PackageManager.PERMISSION_DENIED == grantResult
                    && (isRequested || activity.shouldShowRequestPermissionRationale(permission))) {
                //尚未记录过申请，或者仍可再次申请
                deniedList.add(permission);
            } else {
                //拒绝且不再询问
                neverAskList.add(permission);
            }
            //可申请权限标志位
            PreferencesUtils.setBooleanValue(sharedPrefKey, false);
        }

        if (!deniedList.isEmpty() || !neverAskList.isEmpty()) {
            result = new PermissionRequestResult();
            if (!deniedList.isEmpty()) {
                result.result.put(PermissionRequestResult.DENIED_KEY, deniedList.toArray(new String[deniedList.size()]));
            }
            if (!neverAskList.isEmpty()) {
                result.result.put(PermissionRequestResult.NEVER_ASK_KEY, neverAskList.toArray(new String[neverAskList.size()]));
            }
        }
        return result;
    }

    /**
     * Holds at most two arrays, keyed by DENIED_KEY and NEVER_ASK_KEY; for a missing key the
     * getters return null and the has-methods return false.
     */
    public static class PermissionRequestResult {
        static final String DENIED_KEY = "DENIED_KEY";
        static final String NEVER_ASK_KEY = "NEVER_ASK_KEY";

        Map<String, String[]> result = new HashMap<>(2);

        public boolean hasDeniedPermissions() {
            return result.containsKey(DENIED_KEY) && (result.get(DENIED_KEY).length > 0);
        }

        public boolean hasNeverAskPermissions() {
            return result.containsKey(NEVER_ASK_KEY) && (result.get(NEVER_ASK_KEY).length > 0);
        }

        public String[] getDeniedPermissions() {
            return result.get(DENIED_KEY);
        }

        public String[] getNeverAskPermissions() {
            return result.get(NEVER_ASK_KEY);
        }
    }

    /**
     * A null activity does nothing. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out
     * of the back stack and the recents list. The return arrives in onActivityResult with
     * requestCode, where the caller can check the permissions again.
     */
    public static void openAppPermissionsSetting(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
