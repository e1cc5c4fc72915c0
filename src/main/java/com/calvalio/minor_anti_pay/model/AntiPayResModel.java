/*
 * Carries the anti-pay check result as a Parcelable: is_adult, limit_message and the inherited
 * code, message, server_message, custom_message, timestamp and requestId. writeToParcel and the
 * Parcel constructor handle the same eight strings in the same order, because reading is purely
 * positional. The activity logs code and custom_message and decides on limit_message.
 */
package com.calvalio.minor_anti_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AntiPayResModel extends BaseResModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String is_adult;
    /**
     * MinorAntiPayActivity treats a null or empty value as no limit and proceeds to payment.
     */
    public String limit_message;

    public AntiPayResModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (PatchProxy.proxy(new Object[]{out, new Integer(flags)}, this, changeQuickRedirect, false, 4767, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Order must match the Parcel constructor exactly. A new field has to be added at the same
        // position in both.
        out.writeString(this.is_adult);
        out.writeString(this.limit_message);
        out.writeString(this.code);
        out.writeString(this.message);
        out.writeString(this.server_message);
        out.writeString(this.custom_message);
        out.writeString(this.timestamp);
        out.writeString(this.requestId);
    }

    /**
     * Reads in write order. A mismatch would shift values into the wrong fields without raising
     * any error.
     */
    public AntiPayResModel(Parcel in) {
        this.is_adult = in.readString();
        this.limit_message = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
        this.requestId = in.readString();
    }

    public static final Creator<AntiPayResModel> CREATOR = new Creator<AntiPayResModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AntiPayResModel createFromParcel(Parcel source) {
            PatchProxyResult redirect = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 4768, new Class[]{Parcel.class}, AntiPayResModel.class);
            if (redirect.isSupported) {
                return (AntiPayResModel) redirect.result;
            }
            return new AntiPayResModel(source);
        }

        @Override
        public AntiPayResModel[] newArray(int size) {
            PatchProxyResult redirect = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 4769, new Class[]{Integer.TYPE}, Object[].class);
            if (redirect.isSupported) {
                return (AntiPayResModel[]) redirect.result;
            }
            // Returns an array of nulls of the requested size for the framework to fill.
            return new AntiPayResModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
