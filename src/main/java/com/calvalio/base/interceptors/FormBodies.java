/*
 * Builds an OkHttp form from a map for the interceptors that rewrite a body, dropping entries with
 * a null key or value and adding fields in the map's iteration order.
 */
package com.calvalio.base.interceptors;

import java.util.Map;

import okhttp3.FormBody;

/**
 * A form of the given fields, null values left out.
 */
final class FormBodies {
    private FormBodies() {
    }

    static FormBody of(Map<String, String> fields) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey() != null && field.getValue() != null) {
                builder.add(field.getKey(), field.getValue());
            }
        }
        return builder.build();
    }
}
