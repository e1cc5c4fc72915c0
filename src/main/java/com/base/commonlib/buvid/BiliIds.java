package com.base.commonlib.buvid;

import com.base.commonlib.udid.Udids;

/**
 * The device ids the buvid is made of: the udid, under the name the new SDK's start initializes them by.
 */
public class BiliIds extends Udids {
}
