package com.veldatia.light.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images into views through Universal Image Loader, which is set up from the first view's
 * application context. Addresses may be http(s) URLs or the loader's "drawable://" and
 * "assets://" URIs.
 */
public class ImageLoader {

    private static com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }
        return loader;
    }

    public static void display(ImageView imageView, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader(imageView.getContext()).displayImage(url, imageView, options);
    }

    /**
     * The placeholder shows while loading and stays when the url is empty or fails.
     */
    public static void display(ImageView imageView, String url, int placeholderRes) {
        loader(imageView.getContext()).displayImage(url, imageView, withPlaceholder(placeholderRes));
    }

    public static void displayResource(ImageView imageView, int res, int placeholderRes) {
        loader(imageView.getContext()).displayImage("drawable://" + res, imageView, withPlaceholder(placeholderRes));
    }

    private static DisplayImageOptions withPlaceholder(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
