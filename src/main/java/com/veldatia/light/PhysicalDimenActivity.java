/*
 * Shows full-screen the image whose URL arrives in the intent extra under EXTRA_KEY. The image is
 * loaded into the image view and made zoomable by a PhotoViewAttacher, and a tap on the photo
 * closes the screen.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.view.PhotoViewAttacher;

public class PhysicalDimenActivity extends BaseActivity {

    static final String EXTRA_KEY = PhysicalDimenActivity.class.getName();

    private String imageUrl;
    private ImageView imageView;
    private PhotoViewAttacher photoViewAttacher;


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PhysicalDimenActivity.class);
        intent.putExtra(EXTRA_KEY, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_physical_dimen);
        actionBar.hide();
        // loadImage has to run first, because it assigns imageView, which the attacher then wraps.
        loadImage();
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    private void loadImage(){
        imageView = (ImageView) findViewById(R.id.image);
        imageUrl = getIntent().getStringExtra(EXTRA_KEY);
        ImageLoader.display(imageView,imageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the attacher's hold on the image view when the screen is destroyed.
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
        }
    }
}
