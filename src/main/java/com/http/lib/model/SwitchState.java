package com.http.lib.model;

/**
 * How a request's host list came out: SWITCHED when another host than the first one answered;
 * the list handed with it starts with that host.
 */
public enum SwitchState {
    SWITCHED
}
