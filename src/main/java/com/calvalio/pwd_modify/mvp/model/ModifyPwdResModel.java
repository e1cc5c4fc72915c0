/*
 * Makes a password-modify response Parcelable. writeToParcel writes the five inherited response
 * strings (code, message, server_message, custom_message, timestamp), and the Parcel constructor
 * reads them back in the same order. CREATOR rebuilds single instances through createModel and
 * arrays through createArray, and each overridden creator call is first offered to PatchProxy.
 */
package com.calvalio.pwd_modify.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class ModifyPwdResModel extends BaseResModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Android looks up this static field by the name CREATOR to unparcel the class. It is declared
     * with a raw Creator, so the overrides return Object and delegate to the typed helpers.
     */
    public static final Parcelable.Creator<ModifyPwdResModel> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ModifyPwdResModel createModel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 5571, new Class[]{Parcel.class}, ModifyPwdResModel.class);
            return proxy.isSupported ? (ModifyPwdResModel) proxy.result : new ModifyPwdResModel(source);
        }

        public ModifyPwdResModel[] createArray(int size) {
            return new ModifyPwdResModel[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 5573, new Class[]{Parcel.class}, Object.class);
            return proxy.isSupported ? proxy.result : createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            // The int size is boxed into an Integer for the proxy's Object[] arguments, while the
            // type list names the primitive Integer.TYPE.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 5572, new Class[]{Integer.TYPE}, Object[].class);
            return proxy.isSupported ? (Object[]) proxy.result : createArray(size);
        }
    };

    public ModifyPwdResModel() {
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 5570, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The write order must match the reads in the Parcel constructor exactly; a new field has
        // to be added at the same position in both places.
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public ModifyPwdResModel(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }
}
