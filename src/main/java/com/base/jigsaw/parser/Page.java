package com.base.jigsaw.parser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A server-driven page as its config gives it: a title, the actions run when it shows, and its
 * views in order, texts and buttons, each button with the actions a tap runs.
 */
public class Page {
    public String name;
    public String title;
    public List<Action> show = new ArrayList<>();
    public List<Element> views = new ArrayList<>();

    public static class Element {
        /** "text" or "button". */
        public String type;
        public String text;
        public List<Action> actions = new ArrayList<>();
    }

    /** The event to run, by its name in the EventPool, with its id (a route path for a jump). */
    public static class Action {
        public String event;
        public String id;
        public TrackData track;
    }

    public static Page parse(String json) {
        return new Gson().fromJson(json, Page.class);
    }
}
