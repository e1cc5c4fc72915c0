package com.base.cachelib.bean;

/**
 * A value read from or written to the cache; no data means nothing was there.
 */
public class CacheData<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
