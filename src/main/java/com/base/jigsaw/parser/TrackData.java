package com.base.jigsaw.parser;

import java.util.Map;

/**
 * What an action reports: the page, the event and its module, the log level and extra fields.
 */
public class TrackData {
    public String page_name;
    public String event_id;
    public String module;
    public String log_level;
    public Map<String, String> extra;

    public String getPageName() {
        return page_name;
    }

    public String getEventId() {
        return event_id;
    }

    public String getModule() {
        return module;
    }

    public String getLog_level() {
        return log_level;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
