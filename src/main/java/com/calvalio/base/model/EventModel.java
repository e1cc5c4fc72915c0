package com.calvalio.base.model;

import java.io.Serializable;

/**
 * A heartbeat event the anti-addiction screens act on.
 */
public class EventModel implements Serializable {
    public int action;
    public String view;
    public int touristMark;
}
