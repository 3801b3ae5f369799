package com.veldatia.pictures;

import com.veldatia.pictures.model.AuthParams;

/**
 * Upload settings of the pictures library: the account the pictures are uploaded for and how
 * they are sent. init replaces the settings kept so far.
 */
public class PictureUpload {

    private static PictureUpload instance;

    private final AuthParams authParams;
    private final int uploadType;
    private final String uploadTag;
    private boolean debug;

    private PictureUpload(AuthParams authParams, int uploadType, String uploadTag) {
        this.authParams = authParams;
        this.uploadType = uploadType;
        this.uploadTag = uploadTag;
    }

    public static synchronized PictureUpload init(AuthParams authParams, int uploadType, String uploadTag) {
        instance = new PictureUpload(authParams, uploadType, uploadTag);
        return instance;
    }

    public PictureUpload debug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
