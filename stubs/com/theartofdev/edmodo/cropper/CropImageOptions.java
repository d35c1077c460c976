// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper, not served): options of a crop.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.fixAspectRatio = in.readByte() != 0;
            options.maxCropResultWidth = in.readInt();
            options.maxCropResultHeight = in.readInt();
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    /** Crop to a square (the library's default 1:1 ratio) instead of keeping the whole picture. */
    public boolean fixAspectRatio;
    /** The result is never larger than this, in pixels. */
    public int maxCropResultWidth = 99999;
    public int maxCropResultHeight = 99999;

    public void validate() {
        if (maxCropResultWidth < 0) {
            throw new IllegalArgumentException("Cannot set max crop result width to a number < 0");
        }
        if (maxCropResultHeight < 0) {
            throw new IllegalArgumentException("Cannot set max crop result height to a number < 0");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(maxCropResultWidth);
        dest.writeInt(maxCropResultHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
