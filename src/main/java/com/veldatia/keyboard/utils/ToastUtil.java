package com.veldatia.keyboard.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        // The 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, text, 0).show();
    }
}
