/*
 * Makes an SMS verification response Parcelable. It carries three fields of its own (captcha_key,
 * verify_tkt, verify_tkt_type) on top of the five inherited response strings. writeToParcel writes
 * its own fields first and the inherited ones after, and the Parcel constructor reads all eight
 * back in that order. CREATOR delegates to createModel and createArray, and each call is first
 * offered to PatchProxy.
 */
package com.calvalio.pwd_modify.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class SmsResModel extends BaseResModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String captcha_key;
    public String verify_tkt;
    public String verify_tkt_type;
    /**
     * Must stay a static field named CREATOR for Android to unparcel the class. It has a raw
     * Creator type, so the overrides return Object and delegate to the typed helpers.
     */
    public static final Parcelable.Creator<SmsResModel> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SmsResModel createModel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 5575, new Class[]{Parcel.class}, SmsResModel.class);
            return proxy.isSupported ? (SmsResModel) proxy.result : new SmsResModel(source);
        }

        public SmsResModel[] createArray(int size) {
            return new SmsResModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 5577, new Class[]{Parcel.class}, Object.class);
            return proxy.isSupported ? proxy.result : createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 5576, new Class[]{Integer.TYPE}, Object[].class);
            return proxy.isSupported ? (Object[]) proxy.result : createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public SmsResModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 5574, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The class's own fields come before the inherited ones. This eight-string order is shared
        // with the Parcel constructor, and swapping two writes would shift every later value into
        // the wrong field.
        dest.writeString(this.captcha_key);
        dest.writeString(this.verify_tkt);
        dest.writeString(this.verify_tkt_type);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    /**
     * The reads mirror writeToParcel one to one; for example, the fourth string read becomes code.
     */
    public SmsResModel(Parcel in) {
        this.captcha_key = in.readString();
        this.verify_tkt = in.readString();
        this.verify_tkt_type = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }
}
