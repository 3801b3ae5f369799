package com.veldatia.light.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.WeightRecord;
import com.veldatia.light.util.ImageLoader;

/**
 * One shared popup with the details of a weight record (date, weight and its first photo) over a
 * blurred picture of the screen. A tap anywhere on it, or Back, closes it.
 */
public class WeightPopWindow {

    private static WeightPopWindow instance;

    private PopupWindow popupWindow;
    private FragmentActivity activity;

    public static WeightPopWindow getInstance() {
        if (instance == null) {
            instance = new WeightPopWindow();
        }
        return instance;
    }

    public boolean isPopShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPop() {
        if (isPopShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the popup for the record; showPop then shows it.
     */
    public void setup(FragmentActivity activity, WeightRecord record, Bitmap background) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.view_weight_popwindow, null);
        ((ImageView) root.findViewById(R.id.iv_blur)).setImageBitmap(background);
        ((TextView) root.findViewById(R.id.tv_date)).setText(record.record_on);
        ((TextView) root.findViewById(R.id.tv_weight)).setText(record.weight + "kg");
        ImageView photoView = (ImageView) root.findViewById(R.id.iv_photo);
        if (record.photos != null && record.photos.size() > 0) {
            ImageLoader.display(photoView, record.photos.get(0).thumb_photo_url);
        } else {
            photoView.setVisibility(View.GONE);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable lets Back close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPop() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
