/*
 * Reuses UserInfo's storage in the obratix_tourist preferences, apart from the logged-in account,
 * and narrows each read to TouristUserParceable.
 */
package com.obratix.android.model;

import android.content.Context;

/**
 * The tourist account, kept apart from the logged-in account.
 */
public class TouristUserInfo extends UserInfo {

    public TouristUserInfo(Context context) {
        super(context, "obratix_tourist");
    }

    @Override
    public TouristUserParceable getUser() {
        // Parsing as the subclass keeps is_login, which a plain UserParcelable read would drop.
        return get(TouristUserParceable.class);
    }

    @Override
    public TouristUserParceable read() {
        return getUser();
    }

    @Override
    public TouristUserParceable toParcelable() {
        return getUser();
    }

    @Override
    public TouristUserParceable load() {
        return getUser();
    }

    public TouristUserParceable getTourist() {
        return getUser();
    }
}
