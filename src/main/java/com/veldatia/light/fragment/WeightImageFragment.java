/*
 * Displays one gallery photo with its date and a weight. newInstance stores both values in fields,
 * onViewCreated binds the three views and calls showData, and each setter updates its field and
 * calls showData again. Values given before the view exists are therefore drawn once onViewCreated
 * runs.
 */
package com.veldatia.light.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.WeightPreviewPhoto;
import com.veldatia.light.util.ImageLoader;

/**
 * One page of the weight photo gallery: the photo with its date and the weight. Photo and weight
 * may be set before or after the view exists; the view shows the latest ones.
 */
public class WeightImageFragment extends Fragment {

    private WeightPreviewPhoto photo;
    /**
     * Shown with a kg suffix, e.g. 62.5 appears as 62.5kg.
     */
    private float weight;

    private ImageView photoView;
    private TextView dateText;
    private TextView weightText;

    public static WeightImageFragment newInstance(WeightPreviewPhoto photo, float weight) {
        WeightImageFragment fragment = new WeightImageFragment();
        fragment.photo = photo;
        fragment.weight = weight;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = (ImageView) view.findViewById(R.id.iv_photo);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        weightText = (TextView) view.findViewById(R.id.tv_weight);
        showData();
    }

    public void setPhoto(WeightPreviewPhoto photo) {
        this.photo = photo;
        showData();
    }

    public void setWeight(float weight) {
        this.weight = weight;
        showData();
    }

    private void showData() {
        // photoView stays null until onViewCreated, so setter calls made earlier stop here. All
        // three views are bound in the same step, so checking one covers the others.
        if (photoView == null || photo == null) {
            return;
        }
        ImageLoader.display(photoView, photo.photo_url);
        dateText.setText(photo.record_on);
        weightText.setText(weight + "kg");
    }
}
