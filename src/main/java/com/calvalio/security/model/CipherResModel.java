/*
 * Carries the server's answer to a cipher request and lets it travel in a Parcel. RsaCipherHelper
 * parses the JSON body into this type and reads code, hash and cipher_key from it, writing
 * custom_message back on failure. writeToParcel and the Parcel constructor must list the fields in
 * one and the same order, three own fields followed by the five inherited ones, because a Parcel
 * is read back by position.
 */
package com.calvalio.security.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class CipherResModel extends BaseResModel implements Parcelable {
    /**
     * Used by Android to rebuild instances: createFromParcel goes through createModel to the
     * Parcel constructor, and newArray goes through createArray.
     */
    public static final Parcelable.Creator<CipherResModel> CREATOR;
    public static ChangeQuickRedirect changeQuickRedirect;
    public String backup_server;
    /**
     * PEM-formatted public key; its header and footer are removed before encryption.
     */
    public String cipher_key;
    /**
     * Put in front of the plain text before encryption when the caller asks for it.
     */
    public String hash;

    public CipherResModel() {
    }

    static {
        CREATOR = new Parcelable.Creator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.os.Parcelable.Creator
            public Object[] newArray(int i) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 5735, new Class[]{Integer.TYPE}, Object[].class);
                return proxy.isSupported ? (Object[]) proxy.result : createArray(i);
            }

            @Override // android.os.Parcelable.Creator
            public Object createFromParcel(Parcel parcel) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 5736, new Class[]{Parcel.class}, Object.class);
                return proxy.isSupported ? proxy.result : createModel(parcel);
            }

            public CipherResModel createModel(Parcel parcel) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 5734, new Class[]{Parcel.class}, CipherResModel.class);
                return proxy.isSupported ? (CipherResModel) proxy.result : new CipherResModel(parcel);
            }

            public CipherResModel[] createArray(int i) {
                return new CipherResModel[i];
            }
        };
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (PatchProxy.proxy(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, 5733, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        parcel.writeString(this.hash);
        parcel.writeString(this.cipher_key);
        parcel.writeString(this.backup_server);
        parcel.writeString(this.code);
        parcel.writeString(this.message);
        parcel.writeString(this.server_message);
        parcel.writeString(this.custom_message);
        parcel.writeString(this.timestamp);
    }

    /**
     * Reads in the same order writeToParcel writes; a new field has to be added at the same
     * position in both.
     */
    public CipherResModel(Parcel parcel) {
        this.hash = parcel.readString();
        this.cipher_key = parcel.readString();
        this.backup_server = parcel.readString();
        this.code = parcel.readString();
        this.message = parcel.readString();
        this.server_message = parcel.readString();
        this.custom_message = parcel.readString();
        this.timestamp = parcel.readString();
    }
}
