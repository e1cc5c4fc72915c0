/*
 * Holds an area record (id, name, code and an owning CountryListModel) and carries it across
 * Android Parcel boundaries. Writing goes through writeToParcel. Reading goes from
 * CREATOR.createFromParcel through readFromParcel into the Parcel constructor, so the field order
 * in those two places must match. Each proxied method first hands its arguments to
 * PatchProxy.proxy and, when the result reports isSupported, returns that result instead of
 * running its own body.
 */
package com.calvalio.base.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AreaModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final Parcelable.Creator<AreaModel> CREATOR = new Parcelable.Creator<AreaModel>() {
        // This field shadows the outer class's field of the same name, so the three proxied
        // creator methods read this one rather than AreaModel.changeQuickRedirect.
        public static ChangeQuickRedirect changeQuickRedirect;

        public AreaModel readFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3611,
                    new Class[]{Parcel.class}, AreaModel.class);
            if (result.isSupported) {
                return (AreaModel) result.result;
            }
            return new AreaModel(in);
        }

        @Override
        public AreaModel createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3613,
                    new Class[]{Parcel.class}, Object.class);
            if (result.isSupported) {
                return (AreaModel) result.result;
            }
            // Delegating to readFromParcel gives both entry points one construction path, and each
            // layer gets its own chance to be taken over by the proxy.
            return readFromParcel(in);
        }

        @Override
        public AreaModel[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false,
                    3612, new Class[]{int.class}, Object[].class);
            if (result.isSupported) {
                return (AreaModel[]) result.result;
            }
            return createArray(size);
        }

        public AreaModel[] createArray(int size) {
            return new AreaModel[size];
        }
    };
    public String code;
    public CountryListModel country;
    public String id;
    public String name;

    public AreaModel() {
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3610,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            return;
        }
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        // The nested list model is written last with the same flags; a null country is written as
        // a null marker and comes back as null.
        dest.writeParcelable(this.country, flags);
    }

    public AreaModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        // Reads in the exact write order of id, name, code, country, so reordering either side
        // shifts every later field. The CountryListModel class loader is passed so that
        // readParcelable can resolve that type.
        this.country = (CountryListModel) in.readParcelable(CountryListModel.class.getClassLoader());
    }
}
