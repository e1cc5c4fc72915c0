/*
 * Response of an SMS-code request that adds captcha_key to the fields of BaseResModel and can be
 * passed through a Parcel. writeToParcel and the Parcel constructor must read and write the six
 * strings in the same order, or fields are restored into the wrong slots.
 */
package com.calvalio.phone_login.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;

public class SmsResModel extends BaseResModel implements Parcelable {

    /**
     * Android uses this creator to rebuild instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<SmsResModel> CREATOR = new Creator<SmsResModel>() {

        @Override
        public SmsResModel createFromParcel(Parcel source) {
            return new SmsResModel(source);
        }

        @Override
        public SmsResModel[] newArray(int size) {
            return new SmsResModel[size];
        }
    };

    public String captcha_key;

    public SmsResModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written: captcha_key, code, message, server_message, custom_message, timestamp.
        // The constructor below reads them back in exactly this order.
        dest.writeString(this.captcha_key);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public SmsResModel(Parcel in) {
        super();
        this.captcha_key = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
