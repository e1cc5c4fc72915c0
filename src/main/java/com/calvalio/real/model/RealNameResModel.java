package com.calvalio.real.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

import copy.google.json.JSON;

import java.lang.reflect.Array;

/**
 * The answer to a real-name submit; it travels to the success screen as "r_model", as its JSON text.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {
    public static final Creator<RealNameResModel> CREATOR = creator(RealNameResModel.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new JSON().toJson(this));
    }

    public static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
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
