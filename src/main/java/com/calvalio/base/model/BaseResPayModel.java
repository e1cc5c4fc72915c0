package com.calvalio.base.model;

import android.os.Parcelable;

/**
 * A payment server answer: the base fields, a trace id and its data.
 */
public class BaseResPayModel<T extends Parcelable> extends BaseResModel {
    public String trace_id;
    public T data;
}
