package com.base.jigsaw.ui;

/**
 * Told once whether a page loaded.
 */
public interface IRequest {
    void onFailure();

    void onSuccess();
}
