package com.calvalio.announcement.model;

import java.io.Serializable;
import java.util.List;

/**
 * The notice list the server answers: the notices in the order to show them, how many to show at most, and
 * each notice's show rule (2 once, 3 at most twice a day) and template ("image", "web" or "text").
 */
public class AnnouncementResModel {
    public String code;
    public String msg;
    public String request_id;
    public AnnouncementData data;

    public class AnnouncementData {
        public List<AnnouncementDetailData> notices;
        public int show_limit_num;
    }

    public static class AnnouncementDetailData implements Serializable {
        public String notice_id;
        public int show_rule;
        /** False once the local show rules hold the notice back. */
        public boolean localShow = true;
        public String title;
        public String template_code;
        public TemplateSrc template_src;
    }

    /** What a template shows: the picture and where a tap on it leads, the web page, or the text. */
    public static class TemplateSrc implements Serializable {
        public String pic_url;
        public String pic_redirect_url;
        public String redirect_view_by;
        public String h5_url;
        public String content;
    }
}
