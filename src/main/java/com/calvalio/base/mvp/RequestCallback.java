package com.calvalio.base.mvp;

/**
 * {@link ResultCallback} under the name some presenters use.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
