package com.obratix.android.model;

/**
 * A tourist account; is_login is false once it logged out.
 */
public class TouristUserParceable extends UserParcelable {
    public boolean is_login;
}
