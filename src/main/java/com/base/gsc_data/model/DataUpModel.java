package com.base.gsc_data.model;

/**
 * One data-collection upload ({@link unnamed.DataReporter}); the SDK reads none of its members.
 */
public class DataUpModel {
}
