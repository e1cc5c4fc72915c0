/*
 * Carries a response's network and product fields along with the inherited payment response
 * fields, and lets Android pass the object between components as a Parcel. writeToParcel writes
 * thirteen values in a fixed order, and the Parcel constructor reads them back in that same order,
 * so the two must always change together. The nested data object is written and read as a
 * Parcelable of its own. Android rebuilds instances and arrays through CREATOR. writeToParcel and
 * the CREATOR factories first offer the call to PatchProxy and return its result when it reports
 * support.
 */
package com.calvalio.free.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResPayModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class FreeResModel extends BaseResPayModel<FreeResModel> implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String  ip;
    public String  pip;
    public String  flag;
    public String  product;
    public String  mCode;
    public String  target_url;

    public FreeResModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch shifts every later
     * value: swapping ip and pip here would put each string into the other's field. data is read
     * with this class's loader so that the nested Parcelable class can be resolved.
     */
    public FreeResModel(Parcel in) {
        ip = in.readString();
        pip = in.readString();
        flag = in.readString();
        product = in.readString();
        mCode = in.readString();
        target_url = in.readString();
        trace_id = in.readString();
        data = in.readParcelable(FreeResModel.class.getClassLoader());
        code = in.readString();
        message = in.readString();
        server_message = in.readString();
        custom_message = in.readString();
        timestamp = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When a redirect handles the call, none of the lines below run, so the redirect must
        // write the same layout that the Parcel constructor reads.
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4572,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            return;
        }
        dest.writeString(ip);
        dest.writeString(pip);
        dest.writeString(flag);
        dest.writeString(product);
        dest.writeString(mCode);
        dest.writeString(target_url);
        dest.writeString(trace_id);
        // writeParcelable records the class name with the object so that readParcelable can find
        // its creator, and a null data is read back as null.
        dest.writeParcelable(data, flags);
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(server_message);
        dest.writeString(custom_message);
        dest.writeString(timestamp);
    }

    public static final Creator<FreeResModel> CREATOR = new Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public FreeResModel create(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 4573,
                    new Class[]{Parcel.class}, FreeResModel.class);
            if (result.isSupported) {
                return (FreeResModel) result.result;
            }
            return new FreeResModel(in);
        }

        @Override
        public Object createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 4575,
                    new Class[]{Parcel.class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return create(in);
        }

        @Override
        public Object[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false,
                    4574, new Class[]{int.class}, Object[].class);
            if (result.isSupported) {
                return (Object[]) result.result;
            }
            return createArray(size);
        }

        public FreeResModel[] createArray(int size) {
            return new FreeResModel[size];
        }
    };
}
