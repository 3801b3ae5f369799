package com.veldatia.light.view;

import android.widget.ImageView;

/**
 * Zoom and pan on an ImageView, from the PhotoView library; the tap listener and cleanup are the
 * library's own.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
