package com.calvalio.base.model;

/**
 * What an agreement or tip page hands back: status "1" agreed, "0" refused; the page type; the event.
 */
public class JSResModel {
    public String status;
    public String type;
    public String event;
}
