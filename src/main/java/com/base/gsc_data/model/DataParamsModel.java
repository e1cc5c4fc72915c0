package com.base.gsc_data.model;

/**
 * Who plays, as the data collection reports it: the old SDK's data-collection model under the new SDK's name.
 */
public class DataParamsModel extends com.android.data.sdk.domain.model.DataParamsModel {
}
