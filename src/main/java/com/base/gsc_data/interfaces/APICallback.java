package com.base.gsc_data.interfaces;

/**
 * Told how a data-collection upload ended ({@link unnamed.DataReporter}); the SDK calls none of its
 * members.
 */
public interface APICallback {
}
