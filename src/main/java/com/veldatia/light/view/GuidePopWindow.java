/*
 * Shows a full-screen popup holding one guide image; tapping the image records that guide as seen
 * in preferences and closes the popup. open must come before show, because open stores the context
 * and builds the popup that show, isShowing and dismiss use.
 */
package com.veldatia.light.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veldatia.light.R;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.PrefUtils;

public class GuidePopWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    private int imageRes;

    private ImageView imageView;

    PopupWindow popupWindow;

    public void open(Context context, int imgRes) {
        this.context = context;
        this.imageRes = imgRes;
        createPopup();
    }

    private void createPopup() {
        // Without a context nothing is built, and show also returns early.
        if (context == null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.view_guide, null);

        imageView = (ImageView) contentView.findViewById(R.id.iv_bg);
        imageView.setOnClickListener(this);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        // An image resource of 0 leaves the image view empty.
        if (imageRes != 0) {
            ImageLoader.displayResource(imageView, imageRes, android.R.color.transparent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bg:
                // Only these two guide images set a preference flag; any other image just closes
                // the popup.
                if (imageRes == R.drawable.guide_schedule_720x1280) {
                    PrefUtils.setGuideSchedule(true);
                }else if (imageRes == R.drawable.guide_changeplan_720x1280){
                    PrefUtils.setGuideChangePlan(true);
                }
                dismiss();
                break;
        }
    }

    public void show() {
        if (context != null && !isShowing()) {

            try {
                // Any exception while showing is swallowed, leaving the popup hidden.
                popupWindow.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
            } catch (Exception ignored) {
            }

        }
    }

    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    /**
     * The context is cast to Activity, so open must be given an Activity; the dismissal runs on
     * that Activity's UI thread.
     */
    public void dismiss() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) popupWindow.dismiss();
            }
        });
    }
}
