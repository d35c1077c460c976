package app.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class LabeledOption implements Serializable, Parcelable {
    public final String id;
    public final String label;
    public final String value;

    public LabeledOption(String id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns label, so list adapters that display this object show the label.
     */
    @Override
    public final String toString() {
        return this.label;
    }

    /**
     * Only label is written to the parcel; id and value are not.
     */
    @Override // android.os.Parcelable
    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.label);
    }
}
