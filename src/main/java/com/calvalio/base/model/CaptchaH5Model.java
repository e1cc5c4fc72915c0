package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A solved captcha as the captcha page hands it back; a request that needed it is sent again with it.
 */
public class CaptchaH5Model implements Parcelable {
    public String code;
    public String captcha_type;
    public String token;
    public String ctoken;
    public String captcha;
    public String challenge;
    public String validate;
    public String seccode;
    public String userid;
    public String captcha_key;
    public String custom_message;
    public String verify_tkt;

    public CaptchaH5Model() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcel.write(dest, this);
    }

    public static final Creator<CaptchaH5Model> CREATOR = JsonParcel.creator(CaptchaH5Model.class);
}
