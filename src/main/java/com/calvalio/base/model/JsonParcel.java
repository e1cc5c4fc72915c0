package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import copy.google.json.JSON;

import java.lang.reflect.Array;

/**
 * The models that travel between screens do so as their JSON text.
 */
public final class JsonParcel {
    private JsonParcel() {
    }

    public static void write(Parcel dest, Object model) {
        dest.writeString(new JSON().toJson(model));
    }

    public static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return new JSON().fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
