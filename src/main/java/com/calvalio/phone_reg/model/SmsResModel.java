/*
 * Holds the reply to an SMS-code request, captcha_key plus the code and message fields inherited
 * from BaseResModel, and carries it across Parcels. writeToParcel writes six strings and the
 * Parcel constructor reads them back in the same order. CREATOR rebuilds instances through
 * createFromParcel, which delegates to parseParcel and that constructor, and builds arrays through
 * newArray and newTypedArray.
 */
package com.calvalio.phone_reg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class SmsResModel extends BaseResModel implements Parcelable{

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4943, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Field order here is the wire format: it must match the reads in SmsResModel(Parcel) one
        // for one, or values land in the wrong fields.
        dest.writeString(this.captcha_key);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    /**
     * Creator is used as a raw type, so createFromParcel and newArray return Object and Object[];
     * the typed helpers supply the SmsResModel values.
     */
    public static final Creator<SmsResModel> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SmsResModel parseParcel(Parcel in) {
              PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 4944, new Class[]{Parcel.class}, SmsResModel.class);
              if (result.isSupported) {
                  return (SmsResModel) result.result;
              }
            return new SmsResModel(in);
        }

        public SmsResModel[] newTypedArray(int size) {
            return new SmsResModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
              PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 4946, new Class[]{Parcel.class}, Object.class);
              if (result.isSupported) {
                  return result.result;
              }
            return this.parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 4945, new Class[]{Integer.TYPE}, Object[].class);
            if (result.isSupported) {
                return (Object[]) result.result;
            }
            return this.newTypedArray(size);
        }
    };

    public SmsResModel() {
    }

    /**
     * readString yields null for any field written as null, so nulls survive the round trip.
     */
    public SmsResModel(Parcel in) {
        this.captcha_key = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    public String captcha_key;

}
