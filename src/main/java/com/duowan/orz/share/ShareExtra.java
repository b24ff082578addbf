/*
 * Serializable bundle of share data passed in the "EXTRA_SHARE_INFO" intent extra. Strings default
 * to empty and imageFile to null.
 */
package com.duowan.orz.share;

import com.duowan.orz.Orz.UserBase;

import java.io.File;
import java.io.Serializable;

public class ShareExtra implements Serializable {

    public UserBase userBase;

    public long oid;

    public int shareType;
    public int shareSubType;

    public String title = "";
    public String summary = "";

    public String imageUrl = "";

    public String link = "";

    public File imageFile = null;

}
