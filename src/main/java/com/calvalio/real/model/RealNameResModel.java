package com.calvalio.real.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.JsonParcel;

/**
 * The answer to a real-name submit; it travels to the success screen as "r_model", as its JSON text.
 */
public class RealNameResModel extends BaseResModel implements Parcelable {
    public static final Creator<RealNameResModel> CREATOR = JsonParcel.creator(RealNameResModel.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcel.write(dest, this);
    }
}
