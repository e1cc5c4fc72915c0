/*
 * Lets any subclass cross a Parcel as its class name followed by its Gson JSON, and rebuilds it
 * through the one shared CREATOR.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Parcelable through the object's JSON form, for the plain models that tasks hand on in a Bundle.
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes first so CREATOR can pick the subclass; reading must follow the same
        // order.
        dest.writeString(getClass().getName());
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<JsonParcelable> CREATOR = new Creator<JsonParcelable>() {
        @Override
        public JsonParcelable createFromParcel(Parcel source) {
            try {
                Class<?> type = Class.forName(source.readString());
                return (JsonParcelable) new Gson().fromJson(source.readString(), type);
            } catch (ClassNotFoundException e) {
                // A class missing on the reading side fails the unparcel instead of giving null.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public JsonParcelable[] newArray(int size) {
            return new JsonParcelable[size];
        }
    };
}
