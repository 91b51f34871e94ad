// Stand-in for AliPayUtil (the Alipay payment helper): a billing stand-in that answers unpaid unless a test says otherwise.
package com.gartenix.alipay;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Pays an order string through Alipay. Alipay is not reachable here, so an order is never paid:
 * an empty order string answers onFail, any other order answers onCancel (the payment was not
 * completed). Only {@link #succeedNextPaymentForTest()} makes the next order answer onSuccess.
 * The answer arrives on the activity's UI thread.
 */
public class AliPayUtil {

    public interface PayCallBack {
        void onSuccess();

        void onFail();

        void onCancel();

        void onNetErr();
    }

    private static boolean nextPaymentSucceeds;

    /** Test hook: the next pay() with a non-empty order string answers onSuccess. */
    public static void succeedNextPaymentForTest() {
        nextPaymentSucceeds = true;
    }

    public static void pay(Activity activity, String orderInfo, PayCallBack callBack) {
        if (activity == null || callBack == null) return;
        final boolean empty = TextUtils.isEmpty(orderInfo);
        final boolean paid = !empty && nextPaymentSucceeds;
        if (!empty) nextPaymentSucceeds = false;
        activity.runOnUiThread(() -> {
            if (paid) callBack.onSuccess();
            else if (empty) callBack.onFail();
            else callBack.onCancel();
        });
    }
}
