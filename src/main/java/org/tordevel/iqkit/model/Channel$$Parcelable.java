/*
 * Carries a Channel through an Android Parcel: writeToParcel writes a presence flag and then
 * twelve fields, and the Parcel constructor reads them back in the same order through readChannel.
 * Booleans travel as ints, 1 for true and 0 for false, and the two Uri fields are written as
 * nested Parcelables. getParcel returns the wrapped Channel, which may be null.
 */
package org.tordevel.iqkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Channel$$Parcelable implements Parcelable, ParcelWrapper<Channel> {

    private Channel channel;

    public static final Parcelable.Creator CREATOR = new Channel$$Parcelable.Creator();

    @SuppressWarnings("unchecked")
    public Channel$$Parcelable(Parcel parcel$$1) {
        // -1 stands for a null channel; writeToParcel writes 1 otherwise, but any value other than
        // -1 is read as present.
        this.channel = parcel$$1.readInt() == -1?null:this.readChannel(parcel$$1);
    }

    public Channel$$Parcelable(Channel channel) {
        this.channel = channel;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        if(this.channel == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(1);
            this.writeChannel(this.channel, parcel$$0, flags);
        }
    }

    @SuppressWarnings("unchecked")
    private Channel readChannel(Parcel parcel$$1) {
        Channel channel$$0 = new Channel();
        // Read order must match writeChannel line for line, because values are taken by position;
        // mIsMain comes first here only because writeChannel writes it first.
        channel$$0.mIsMain = parcel$$1.readInt() == 1;
        channel$$0.mSource = parcel$$1.readString();
        channel$$0.mPosition = parcel$$1.readInt();
        channel$$0.mId = parcel$$1.readString();
        channel$$0.mSearchQueryPattern = parcel$$1.readString();
        // This wrapper's class loader is used to resolve the nested Uri; a null Uri written by
        // writeParcelable reads back as null.
        channel$$0.mGroupImageUri = (Uri)parcel$$1.readParcelable(Channel$$Parcelable.class.getClassLoader());
        channel$$0.mGroup = parcel$$1.readString();
        channel$$0.mName = parcel$$1.readString();
        channel$$0.mAppName = parcel$$1.readString();
        // Any int other than 1 reads as false, matching the 0 that writeChannel writes for false.
        channel$$0.mEnabled = parcel$$1.readInt() == 1;
        channel$$0.mEnabledByDefault = parcel$$1.readInt() == 1;
        channel$$0.mImageUri = (Uri)parcel$$1.readParcelable(Channel$$Parcelable.class.getClassLoader());
        return channel$$0;
    }

    private void writeChannel(Channel channel$$1, Parcel parcel$$2, int flags) {
        parcel$$2.writeInt(channel$$1.mIsMain?1:0);
        parcel$$2.writeString(channel$$1.mSource);
        parcel$$2.writeInt(channel$$1.mPosition);
        parcel$$2.writeString(channel$$1.mId);
        parcel$$2.writeString(channel$$1.mSearchQueryPattern);
        parcel$$2.writeParcelable(channel$$1.mGroupImageUri, flags);
        parcel$$2.writeString(channel$$1.mGroup);
        parcel$$2.writeString(channel$$1.mName);
        parcel$$2.writeString(channel$$1.mAppName);
        parcel$$2.writeInt(channel$$1.mEnabled?1:0);
        parcel$$2.writeInt(channel$$1.mEnabledByDefault?1:0);
        parcel$$2.writeParcelable(channel$$1.mImageUri, flags);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public Channel getParcel() {
        return this.channel;
    }

    private static final class Creator implements Parcelable.Creator<Channel$$Parcelable> {

        private Creator() {
        }

        @Override
        public Channel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Channel$$Parcelable(parcel$$3);
        }

        @Override
        public Channel$$Parcelable[] newArray(int size) {
            return new Channel$$Parcelable[size];
        }
    }
}
