// Stands in for the simple uploader's ImageUploadResult: the upload server's JSON answer for an image.
package com.duowan.simpleuploader.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageUploadResult implements Serializable {
    public boolean res = false;
    public String msg = "";
    public String pic;

    /**
     * The uploaded file's URL, or null when the server gave none.
     */
    public String getUrl() {
        return !TextUtils.isEmpty(pic) ? pic : null;
    }

    /**
     * The stand-in server keeps one size of each image, so the 120px form is the file itself.
     */
    public String get120Url() {
        return getUrl();
    }

    @Override
    public String toString() {
        return "res:" + res + " msg:" + msg + " pic:" + pic;
    }
}
