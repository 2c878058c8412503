package org.tordevel.iqkit.ui.tab;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * One tab of a TabManager, known by its id alone: two Tab objects with the same id are the same
 * tab.
 */
@EqualsAndHashCode
@ToString
public final class Tab implements Parcelable {

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in.readString());
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    @NonNull
    private final String mId;

    public Tab(@NonNull String id) {
        mId = id;
    }

    @NonNull
    public static Tab forId(@NonNull String id) {
        return new Tab(id);
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
    }
}
