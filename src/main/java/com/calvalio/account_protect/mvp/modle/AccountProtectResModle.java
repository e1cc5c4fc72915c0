/*
 * Holds an account-protection response: phone, email and password strings on top of the response
 * fields inherited from BaseResModel (code, message, server_message, custom_message, timestamp).
 * As a Parcelable it can be passed between Android components. writeToParcel writes eight strings
 * in a fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * be changed together. CREATOR is what Android uses to rebuild single instances and arrays from a
 * Parcel.
 */
package com.calvalio.account_protect.mvp.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AccountProtectResModle extends BaseResModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String acct_tel;
    public String acct_email;
    public String acct_pwd;

    /**
     * Android finds this creator through the public static final field named CREATOR.
     * createFromParcel goes through newInstance to the Parcel constructor, and newArray goes
     * through createArray.
     */
    public static final Creator<AccountProtectResModle> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public AccountProtectResModle newInstance(Parcel in) {
            // Each method here first asks PatchProxy; when the returned result isSupported, that
            // result is returned and the method's own body is skipped.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3174, new Class[]{Parcel.class}, AccountProtectResModle.class);
            return proxyResult.isSupported ? (AccountProtectResModle) proxyResult.result : new AccountProtectResModle(in);
        }

        public Object createFromParcel(Parcel in) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3176, new Class[]{Parcel.class}, Object.class);
            return proxyResult.isSupported ? proxyResult.result : this.newInstance(in);
        }

        public Object[] newArray(int size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 3175, new Class[]{Integer.TYPE}, Object[].class);
            return proxyResult.isSupported ? (Object[]) proxyResult.result : this.createArray(size);
        }

        public AccountProtectResModle[] createArray(int size) {
            return new AccountProtectResModle[size];
        }
    };

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. Swapping any two
     * reads would shift values between fields; for example, swapping the first two would put the
     * email into acct_tel.
     */
    public AccountProtectResModle(Parcel in) {
        this.acct_tel = in.readString();
        this.acct_email = in.readString();
        this.acct_pwd = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    /**
     * Leaves every field null, for callers that fill the fields directly.
     */
    public AccountProtectResModle() {
    }



    public int describeContents() {
        return 0;
    }

    /**
     * Only strings are written. A null field is written as null and comes back as null from
     * readString, so absent values survive the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3173, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.acct_tel);
        dest.writeString(this.acct_email);
        dest.writeString(this.acct_pwd);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

}
