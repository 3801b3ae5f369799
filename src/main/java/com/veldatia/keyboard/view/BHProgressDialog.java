/*
 * A dialog using the ProgressDialog style that shows the view_progress layout. Its constructor is
 * private, so instances come only from create, which applies the cancel settings and shows the
 * dialog before returning it, handing callers an already visible dialog.
 */
package com.veldatia.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.veldatia.keyboard.R;

public class BHProgressDialog extends Dialog {
    private BHProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
    }

    public static BHProgressDialog create(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        BHProgressDialog dialog = new BHProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.view_progress);
    }
}
