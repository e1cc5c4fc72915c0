package com.calvalio.real_modify.model;

import com.calvalio.base.model.JsonParcel;

/**
 * The answer to a re-verification or an access-key check, with the reminder for the player when
 * there is one.
 */
public class RealNameResModel extends com.calvalio.real.model.RealNameResModel {
    public static final Creator<RealNameResModel> CREATOR = JsonParcel.creator(RealNameResModel.class);

    public String friendly_reminder;
}
