package com.duowan.orz.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable pair of image URI and thumbnail URI. Either one may be null; convertPaths passes a
 * null thumbUri.
 */
public class ImageItem implements Parcelable {
    public final Uri thumbUri;
    public final Uri uri;

    public ImageItem(Uri thumbUri, Uri uri) {
        this.thumbUri = thumbUri;
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: thumbUri first, then
        // uri.
        dest.writeParcelable(this.thumbUri, 0);
        dest.writeParcelable(this.uri, 0);
    }

    protected ImageItem(Parcel in) {
        this.thumbUri = in.readParcelable(Uri.class.getClassLoader());
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
