// Stand-in for the image item of the esafirm image picker library (com.esafirm.imagepicker),
// which no registry here serves. Only the members the app calls: a picked image's file path.
package com.esafirm.imagepicker.c;

import android.os.Parcel;
import android.os.Parcelable;

public class b implements Parcelable {

    private final String path;

    public b(String path) {
        this.path = path;
    }

    // The file path of the picked image.
    public String a() {
        return path;
    }

    // Parcelable, because CreateDocToPdfActivity hands the list on in an Intent extra.
    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel in) {
            return new b(in.readString());
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
