package com.calvalio.base.mvp;

/**
 * {@link ResultCallback} under the name some presenters use.
 */
public interface HttpCallback<T> extends ResultCallback<T> {
}
