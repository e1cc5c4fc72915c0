/*
 * Groups CountryModel entries under a title and parcels them as one unit, which lets AreaModel
 * carry one inside itself. Writing stores the title and then a typed list. Reading mirrors that
 * through CREATOR, readFromParcel and the Parcel constructor. Each proxied method returns the
 * PatchProxy result instead of its own body when that result reports isSupported.
 */
package com.calvalio.base.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.List;

public class CountryListModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final Parcelable.Creator<CountryListModel> CREATOR = new Parcelable.Creator<CountryListModel>() {
        // Creator-local redirect field, read by the three proxied creator methods instead of the
        // outer one.
        public static ChangeQuickRedirect changeQuickRedirect;

        public CountryListModel readFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3615,
                    new Class[]{Parcel.class}, CountryListModel.class);
            if (result.isSupported) {
                return (CountryListModel) result.result;
            }
            return new CountryListModel(in);
        }

        @Override
        public CountryListModel createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 3617,
                    new Class[]{Parcel.class}, Object.class);
            if (result.isSupported) {
                return (CountryListModel) result.result;
            }
            return readFromParcel(in);
        }

        @Override
        public CountryListModel[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false,
                    3616, new Class[]{int.class}, Object[].class);
            if (result.isSupported) {
                return (CountryListModel[]) result.result;
            }
            // Falls through to createArray only when no proxy result is supported; the array
            // elements start as null.
            return createArray(size);
        }

        public CountryListModel[] createArray(int size) {
            return new CountryListModel[size];
        }
    };
    /**
     * Entry order is preserved across a parcel round trip.
     */
    public List<CountryModel> countries;
    public String title;

    public CountryListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 3614,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            return;
        }
        dest.writeString(this.title);
        // writeTypedList stores a count and then each element through CountryModel.writeToParcel
        // without class names, which is why the reader must be given CountryModel.CREATOR; a null
        // list is stored as count -1.
        dest.writeTypedList(this.countries);
    }

    public CountryListModel(Parcel in) {
        this.title = in.readString();
        // Reads back in write order; a -1 count yields a null countries list rather than an empty
        // one.
        this.countries = in.createTypedArrayList(CountryModel.CREATOR);
    }
}
