/*
 * Asks for Android runtime permissions through a builder and routes the answer to annotated
 * no-argument methods on the host. request checks which permissions are still missing, then either
 * calls the granted callback at once or starts the system dialog. The activity must pass its own
 * onRequestPermissionsResult arguments to the static method, which finds the callback through
 * reflection by annotation type and request code. Each builder holds only the activity, code and
 * list for one request.
 */
package com.gartenix.moreschool.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied;
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted;
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions with annotated callbacks:
 * {@code MPermission.with(activity).setRequestCode(c).permissions(...).request()} asks for the
 * permissions not yet granted; the activity's onRequestPermissionsResult hands the answer to
 * {@link #onRequestPermissionsResult}, which calls the host's method annotated
 * {@code @OnMPermissionGranted(c)}, {@code @OnMPermissionDenied(c)} or
 * {@code @OnMPermissionNeverAskAgain(c)} (denied with "don't ask again"; falls back to the
 * denied method when there is none). When everything is granted already, the granted method is
 * called at once.
 */
public class MPermission {
    private static final String TAG = "MPermission";
    private final Activity activity;
    /**
     * Stays 0 unless setRequestCode is called, in which case the callbacks must be annotated with
     * 0.
     */
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        // With no permissions at all, request reports granted straight away.
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = denied(activity, permissions);
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            // Only the missing permissions are asked for, so the system result lists just those.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, for example from a cancelled request, starts as not granted and ends at
        // the denied callback.
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (host instanceof Activity && i < permissions.length
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (granted) {
            invoke(host, OnMPermissionGranted.class, requestCode);
        } else if (!(neverAsk && invoke(host, OnMPermissionNeverAskAgain.class, requestCode))) {
            invoke(host, OnMPermissionDenied.class, requestCode);
        }
    }

    /** Logs the state of each permission, before (true) or after (false) a request. */
    public static void printMPermissionResult(boolean before, Activity activity, String[] permissions) {
        for (String p : permissions) {
            boolean ok = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, (before ? "before " : "after ") + "request: " + p + (ok ? " granted" : " not granted"));
        }
    }

    /** Calls the first method of host's class annotated with the given type and code; false if none. */
    private static boolean invoke(Object host, Class<? extends Annotation> type, int requestCode) {
        // The host's own class is searched before its superclasses. Within one class
        // getDeclaredMethods has no fixed order, so with two matches the choice is arbitrary.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                if (a != null && code(a) == requestCode) {
                    try {
                        m.setAccessible(true);
                        // Called with no arguments, so callbacks must take none. A failure inside
                        // the callback or a wrong signature is logged and still counts as handled.
                        m.invoke(host);
                    } catch (Exception e) {
                        Log.e(TAG, "callback " + m.getName() + " failed", e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static int code(Annotation a) {
        if (a instanceof OnMPermissionGranted) return ((OnMPermissionGranted) a).value();
        if (a instanceof OnMPermissionDenied) return ((OnMPermissionDenied) a).value();
        // Only the three callback annotations reach here, so the last branch can cast without
        // checking.
        return ((OnMPermissionNeverAskAgain) a).value();
    }
}
