/*
 * A mutable list of DraftModel entries that declares the Android Parcelable interface. Its stream
 * and parallelStream overrides return exactly what ArrayList produces.
 */
package com.ralrivio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrivio.android.network.session.DraftModel;

import java.util.ArrayList;
import java.util.stream.Stream;

public class DraftParcable extends ArrayList<DraftModel> implements Parcelable {


    @Override
    public int describeContents() {
        // Zero reports that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<DraftModel> CREATOR = new Creator<DraftModel>() {
        @Override
        public DraftModel createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public DraftModel[] newArray(int size) {
            return new DraftModel[0];
        }
    };

    /**
     * Delegates without change, so the stream order matches the list order.
     */
    @Override
    public Stream<DraftModel> stream() {
        return super.stream();
    }

    @Override
    public Stream<DraftModel> parallelStream() {
        return super.parallelStream();
    }
}
