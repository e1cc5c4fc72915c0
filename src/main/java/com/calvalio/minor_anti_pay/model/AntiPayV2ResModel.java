/*
 * Holds a second form of the anti-pay answer as a Parcelable: can_pay, limit_type, pop_msg and
 * show_pop, plus the inherited trace_id, data and status strings. writeToParcel writes eleven
 * values in a fixed order, and the Parcel constructor reads them back by position. The two lists
 * must therefore change together.
 */
package com.calvalio.minor_anti_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResPayModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AntiPayV2ResModel extends BaseResPayModel<AntiPayV2ResModel> implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * can_pay and show_pop travel as single bytes, 1 for true and 0 for false.
     */
    public boolean can_pay;
    public String limit_type;
    public String pop_msg;
    public boolean show_pop;

    public AntiPayV2ResModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4771, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The booleans come first, each written as a byte; the rest follows as strings with one
        // nested Parcelable.
        dest.writeByte(this.can_pay ? (byte) 1 : (byte) 0);
        dest.writeString(this.limit_type);
        dest.writeString(this.pop_msg);
        dest.writeByte(this.show_pop ? (byte) 1 : (byte) 0);
        dest.writeString(this.trace_id);
        // writeParcelable records the class name before the object, so a null data writes a marker
        // and reads back as null.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.server_message);
        dest.writeString(this.custom_message);
        dest.writeString(this.timestamp);
    }

    public AntiPayV2ResModel(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.can_pay = in.readByte() != 0;
        this.limit_type = in.readString();
        this.pop_msg = in.readString();
        this.show_pop = in.readByte() != 0;
        this.trace_id = in.readString();
        // This class's loader resolves the recorded class of data. A class it cannot load makes
        // the read fail.
        this.data = in.readParcelable(AntiPayV2ResModel.class.getClassLoader());
        this.code = in.readString();
        this.message = in.readString();
        this.server_message = in.readString();
        this.custom_message = in.readString();
        this.timestamp = in.readString();
    }

    public static final Creator<AntiPayV2ResModel> CREATOR = new Creator<AntiPayV2ResModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AntiPayV2ResModel createFromParcel(Parcel source) {
            PatchProxyResult redirect = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 4772, new Class[]{Parcel.class}, AntiPayV2ResModel.class);
            if (redirect.isSupported) {
                return (AntiPayV2ResModel) redirect.result;
            }
            return new AntiPayV2ResModel(source);
        }

        @Override
        public AntiPayV2ResModel[] newArray(int size) {
            PatchProxyResult redirect = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 4773, new Class[]{Integer.TYPE}, Object[].class);
            if (redirect.isSupported) {
                return (AntiPayV2ResModel[]) redirect.result;
            }
            // Returns an array of nulls of the requested size for the framework to fill.
            return new AntiPayV2ResModel[size];
        }
    };
}
