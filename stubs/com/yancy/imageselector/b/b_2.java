// Stand-in for the yancy ImageSelector fork's Image bean (obfuscated com.yancy.imageselector.b.b, named b_2 by callers).
package com.yancy.imageselector.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file in the picker, handed to the preview screens.
 */
public class b_2 implements Parcelable {
    /** path */
    public String a;

    public b_2(String path) {
        this.a = path;
    }

    protected b_2(Parcel in) {
        a = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
