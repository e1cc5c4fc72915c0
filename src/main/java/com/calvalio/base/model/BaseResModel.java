package com.calvalio.base.model;

/**
 * The fields every server answer carries; code "0" is success.
 */
public class BaseResModel {
    public String code;
    public String message;
    public String server_message;
    public String custom_message;
    public String timestamp;
    public String requestId;
}
