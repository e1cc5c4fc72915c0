/*
 * Holds an SMS-code response, the captcha_key plus the shared response strings inherited from
 * BaseResModel, and lets it pass through a Parcel. writeToParcel and the Parcel constructor handle
 * the same six strings in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.calvalio.tourist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

public class SmsResModel extends BaseResModel implements Parcelable {

    public String captcha_key;

    public static final Creator<SmsResModel> CREATOR = new Creator<SmsResModel>() {
        @Override
        public SmsResModel createFromParcel(Parcel source) {
            return new SmsResModel(source);
        }

        @Override
        public SmsResModel[] newArray(int size) {
            return new SmsResModel[size];
        }
    };

    public SmsResModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(captcha_key);
        parcel.writeString(code);
        parcel.writeString(message);
        parcel.writeString(server_message);
        parcel.writeString(custom_message);
        parcel.writeString(timestamp);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering or adding a field on only one
     * side shifts every later value into the wrong field.
     */
    public SmsResModel(Parcel source) {
        captcha_key = source.readString();
        code = source.readString();
        message = source.readString();
        server_message = source.readString();
        custom_message = source.readString();
        timestamp = source.readString();
    }
}
