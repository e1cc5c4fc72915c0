package com.base.gsc_data.interfaces;

/**
 * A data-collection event the SDK defines itself ({@link unnamed.DataReporter#uploadPredefined});
 * the SDK reads none of its members.
 */
public interface PreDefined {
}
