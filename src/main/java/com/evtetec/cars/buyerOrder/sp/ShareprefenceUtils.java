/*
 * Persists two strings, an order number and a check-car status, in private SharedPreferences, each
 * in its own preferences file whose name equals its key. The setters write with commit, which
 * finishes the write before returning. The getters return "" when nothing has been stored.
 */
package com.evtetec.cars.buyerOrder.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefenceUtils {



    /**
     * Used both as the preferences file name and as the key inside it, so readers and writers must
     * use the same constant.
     */
    public static final String LOG_ORDERNO = "logorderno";

    public static void setOrderNo(Context context, String orderno) {

        SharedPreferences pref = context.getSharedPreferences(LOG_ORDERNO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LOG_ORDERNO, orderno);
        editor.commit();
    }

    public static String getOrderNo(Context context) {

        SharedPreferences pref = context.getSharedPreferences(LOG_ORDERNO,
                Context.MODE_PRIVATE);
        return pref.getString(LOG_ORDERNO, "");
    }
    public static final String LOG_CHECKCAR = "checkcar";

    public static void setCheckCar(Context context, String status) {

        SharedPreferences pref = context.getSharedPreferences(LOG_CHECKCAR,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LOG_CHECKCAR, status);
        editor.commit();
    }

    public static String getCheckCar(Context context) {

        SharedPreferences pref = context.getSharedPreferences(LOG_CHECKCAR,
                Context.MODE_PRIVATE);
        return pref.getString(LOG_CHECKCAR, "");
    }

}
