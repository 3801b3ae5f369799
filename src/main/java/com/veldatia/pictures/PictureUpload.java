package com.veldatia.pictures;

import com.veldatia.pictures.model.AuthParams;

/**
 * Upload settings of the pictures library: the account the pictures are uploaded for and how
 * they are sent. Nothing in the app uploads pictures, so the settings are taken and not kept.
 */
public class PictureUpload {

    public static PictureUpload init(AuthParams authParams, int uploadType, String uploadTag) {
        return new PictureUpload();
    }

    public PictureUpload debug(boolean debug) {
        return this;
    }
}
