/*
 * Builds AlertDialogs with a light look and offers button setters that return the dialog for
 * chaining.
 */
package com.veldatia.light.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class LightAlertDialog extends AlertDialog {

    protected LightAlertDialog(Context context) {
        super(context);
    }

    protected LightAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LightAlertDialog newInstance(final Context context) {
        LightAlertDialog dialog;

        // From Ice Cream Sandwich on, the Holo Light theme is used; older releases get the default
        // theme with a forced inverse background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialog = new LightAlertDialog(context, THEME_HOLO_LIGHT);
        } else {
            dialog = new LightAlertDialog(context);
            dialog.setInverseBackgroundForced(true);
        }
        return dialog;
    }

    public static LightAlertDialog newInstanceWithMessage(final Context context, final String title, final String message) {
        LightAlertDialog dialog = newInstance(context);

        dialog.setTitle(title);
        dialog.setMessage(message);

        return dialog;
    }

    /**
     * Returns this so calls chain, e.g.
     * newInstanceWithMessage(...).setPositiveButton(...).setNegativeButton(...).
     */
    public LightAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public LightAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }
}
