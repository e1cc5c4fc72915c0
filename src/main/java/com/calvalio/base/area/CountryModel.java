/*
 * Holds one country entry of id, name and code and moves it through Android Parcels, both on its
 * own and inside CountryListModel's typed list. Writing goes through writeToParcel. Reading goes
 * from CREATOR.createFromParcel through readFromParcel into the Parcel constructor, so both sides
 * must keep the order id, name, code. Each proxied method returns the PatchProxy result instead of
 * its own body when that result reports isSupported.
 */
package com.calvalio.base.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class CountryModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * CountryListModel passes this creator to createTypedArrayList, so it rebuilds every element
     * of that list.
     */
    public static final Parcelable.Creator<CountryModel> CREATOR = new Parcelable.Creator<CountryModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CountryModel readFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3619,
                    new Class[]{Parcel.class}, CountryModel.class);
            if (result.isSupported) {
                return (CountryModel) result.result;
            }
            return new CountryModel(in);
        }

        @Override
        public CountryModel createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3621,
                    new Class[]{Parcel.class}, Object.class);
            if (result.isSupported) {
                return (CountryModel) result.result;
            }
            // Routing through readFromParcel lets the proxy of either method take over
            // construction.
            return readFromParcel(in);
        }

        @Override
        public CountryModel[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false,
                    3620, new Class[]{int.class}, Object[].class);
            if (result.isSupported) {
                return (CountryModel[]) result.result;
            }
            // Sizes the array only; the elements start as null.
            return createArray(size);
        }

        public CountryModel[] createArray(int size) {
            return new CountryModel[size];
        }
    };
    public String code;
    public String id;
    public String name;

    public CountryModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3618,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            return;
        }
        dest.writeString(this.id);
        dest.writeString(this.name);
        // No type tag or count is written, so the Parcel constructor must read exactly these three
        // strings in this order.
        dest.writeString(this.code);
    }

    /**
     * CountryManager uses this to build its default entries; the arguments are stored as given,
     * null included.
     */
    public CountryModel(String id2, String name2, String code2) {
        this.id = id2;
        this.name = name2;
        this.code = code2;
    }

    public CountryModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Any null string that was written comes back as null.
        this.code = in.readString();
    }
}
