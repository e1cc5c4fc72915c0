/*
 * Carries the captcha response fields between components as a Parcelable, and the intent extra
 * "captcha_model" is rebuilt through CREATOR. writeToParcel and the Parcel constructor write and
 * read the same eight strings in the same order. Parcel reads are positional, so a field that is
 * added, removed or moved must change in both places alike, or every later field shifts.
 */
package com.calvalio.captcha.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class CaptchaResModel extends BaseResModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String captcha_type;
    public String image_token;
    public String url;
    public String challenge;
    public String gt_user_id;
    public String gs;
    public String gt;
    public String ctoken;


    /**
     * Builds the model directly, with every field starting as null.
     */
    public CaptchaResModel() {
    }

    public CaptchaResModel(Parcel in) {
        captcha_type = in.readString();
        image_token = in.readString();
        url = in.readString();
        challenge = in.readString();
        gt_user_id = in.readString();
        gs = in.readString();
        gt = in.readString();
        ctoken = in.readString();
    }

    /**
     * Android uses this to rebuild instances; createFromParcel returns the proxy's result when the
     * proxy reports the call as supported, and otherwise reads through the Parcel constructor.
     */
    public static final Creator<CaptchaResModel> CREATOR = new Creator<CaptchaResModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public CaptchaResModel createFromParcel(Parcel in) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 4187,
                    new Class[]{Parcel.class}, CaptchaResModel.class);
            if (patchResult.isSupported) {
                return (CaptchaResModel) patchResult.result;
            }
            return new CaptchaResModel(in);
        }

        @Override
        public CaptchaResModel[] newArray(int size) {
            return new CaptchaResModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4186,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            return;
        }
        // Null strings are written and read back as null, so fields left unset survive the round
        // trip.
        dest.writeString(captcha_type);
        dest.writeString(image_token);
        dest.writeString(url);
        dest.writeString(challenge);
        dest.writeString(gt_user_id);
        dest.writeString(gs);
        dest.writeString(gt);
        dest.writeString(ctoken);
    }
}
