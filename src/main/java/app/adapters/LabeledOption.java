/*
 * Immutable id, label and value triple that can be passed between components as either
 * Serializable or Parcelable. toString returns only the label, so a widget that renders items by
 * their toString shows the label text.
 */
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

    @Override
    public final String toString() {
        return this.label;
    }

    /**
     * Writes id, label and value to the parcel, in that order.
     */
    @Override // android.os.Parcelable
    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.label);
        parcel.writeString(this.value);
    }

    /**
     * Reads the three strings back in the same sequence writeToParcel wrote them. Changing the
     * order on either side would shift values into the wrong fields.
     */
    public static final Parcelable.Creator<LabeledOption> CREATOR = new Parcelable.Creator<LabeledOption>() {
        @Override
        public LabeledOption createFromParcel(final Parcel in) {
            String id = in.readString();
            String label = in.readString();
            String value = in.readString();
            return new LabeledOption(id, label, value);
        }

        @Override
        public LabeledOption[] newArray(final int size) {
            return new LabeledOption[size];
        }
    };
}
