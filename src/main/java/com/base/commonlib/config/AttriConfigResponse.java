package com.base.commonlib.config;

/**
 * The server's answer to the attribute-config request.
 */
public class AttriConfigResponse {
    public AttriConfig data;
}
