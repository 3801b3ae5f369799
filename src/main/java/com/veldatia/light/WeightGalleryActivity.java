/*
 * Pages through the photos of one weight record, passed as "key_weight_record". Every page shows
 * one photo with the record's weight.
 */
package com.veldatia.light;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.veldatia.light.adapter.WeightImagePagerAdapter;
import com.veldatia.light.model.WeightPhoto;
import com.veldatia.light.model.WeightPreviewPhoto;
import com.veldatia.light.model.WeightRecord;

import java.util.ArrayList;
import java.util.List;

public class WeightGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_gallery);
        // The record arrives as a Serializable extra, and its date becomes the screen title.
        WeightRecord record = (WeightRecord) getIntent().getSerializableExtra("key_weight_record");
        setTitle(record.record_on);
        // The weight is parsed once and given to every page, since all photos of a record share
        // it.
        float weight = Float.parseFloat(record.weight);
        List<WeightPreviewPhoto> photos = new ArrayList<>();
        for (WeightPhoto recordPhoto : record.photos) {
            WeightPreviewPhoto photo = new WeightPreviewPhoto();
            // Each page uses the photo's thumb_photo_url and a copy of the record's date.
            photo.photo_url = recordPhoto.thumb_photo_url;
            photo.weight = weight;
            photo.record_on = record.record_on;
            photos.add(photo);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photos);
        // There is one page per photo, in the record's order; the weight goes both into each photo
        // and to the adapter.
        viewPager.setAdapter(new WeightImagePagerAdapter(getSupportFragmentManager(), photos, weight));
    }
}
