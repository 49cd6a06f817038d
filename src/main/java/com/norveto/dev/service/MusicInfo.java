/*
 * Parcelable track record, so lists of tracks can travel in Intent extras to the music service.
 */
package com.norveto.dev.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A background-music track of a chat room: its name, author and the address it plays from.
 */
public class MusicInfo implements Parcelable {
    private String name;
    private String author;
    private String url;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order
     * scrambles the fields.
     */
    protected MusicInfo(Parcel in) {
        name = in.readString();
        author = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Used by Android to rebuild tracks, for example in getParcelableArrayListExtra.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
