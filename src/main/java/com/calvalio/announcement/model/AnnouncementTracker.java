/*
 * Sends announcement analytics events through the routed ILogService. track builds a flat string
 * map of result, request id, a JSON array describing the model's notices, the uid and a message.
 * It reports that map as a page view under a fixed page and module name. The constants give the
 * event names, messages and the "1"/"0" result values that callers pass. buildNoticeJson
 * serialises each notice's fields and returns an empty string when there is nothing to describe.
 */
package com.calvalio.announcement.model;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.ILogService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementTracker {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String API_TRACK_POINT = "api";
    public static final String MSG_API_FAILURE = "api_fail";
    public static final String MSG_API_SUCCESS = "api_success";

    public static final String DB_TRACK_POINT = "db";
    public static final String MSG_DB_SUCCESS = "db_query_success";

    public static final String SCREEN_EVENT = "screening_notice";
    public static final String MSG_SCREEN_SUCCESS = "screening_notice_success";
    public static final String MSG_SCREEN_EMPTY = "screening_notice_empty";

    public static final String UPDATE_TRACK_POINT = "update_notice";
    public static final String MSG_UPDATE_TO_DB = "notice_view_update_to_db";

    public static final String CLOSE_EVENT = "close_click";
    public static final String MSG_CLOSE_UNSELECT = "close_check_unselect";
    public static final String MSG_CLOSE_SELECTED = "close_check_selected";

    public static final String DISPLAY_EVENT = "display_click";
    public static final String MSG_DISPLAY_UNSELECT = "nolongerdisplay_unselect";
    public static final String MSG_DISPLAY_SELECTED = "nolongerdisplay_selected";

    /**
     * Results are the strings "1" and "0" because the parameter map holds only strings.
     */
    public static final String RESULT_TRUE = "1";
    public static final String RESULT_FALSE = "0";

    public static void track(String event,String result,AnnouncementResModel model,String message){
        if (PatchProxy.proxy(new Object[]{event, result, model, message}, null, changeQuickRedirect, true, 3211, new Class[]{String.class, String.class, AnnouncementResModel.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("result",result);
        // A null model is allowed: request_id becomes empty, and buildNoticeJson returns "" for
        // the notice field.
        params.put("request_id",model != null ? model.request_id : "");
        params.put("notice",buildNoticeJson(model));
        params.put("uid", UpDataModel.getUid());
        params.put("message",message);

        // The log service is looked up through the router on every call rather than kept in a
        // field.
        ILogService logService = (ILogService)Router.getInstance()
                .build("/gsc_log_interface_library/LogInterface")
                .navigation();
        // Only the event name varies; the page "notice" and the module name are the same for every
        // call.
        logService.trackDataPageView(event,"notice","gsc_announcement_library",params);
    }

    public static String buildNoticeJson(AnnouncementResModel model){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 3212, new Class[]{AnnouncementResModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // A missing model, data block or notice list, or an empty list, yields "" instead of an
        // empty JSON array.
        if (model == null || model.data == null || model.data.notices == null || model.data.notices.size() == 0){
            return "";
        } else {
            JSONArray array = new JSONArray();
            for (int i = 0;i < model.data.notices.size();i++){
                JSONObject object = new JSONObject();
                AnnouncementResModel.AnnouncementDetailData data = model.data.notices.get(i);
                try {
                    // Takes localShow, which displayAnnouncements sets false for filtered-out
                    // notices; a notice it never reaches keeps its model value.
                    object.put("no_longer_display",data.localShow);
                    // The time of serialisation in epoch milliseconds, not a time carried by the
                    // notice.
                    object.put("date",System.currentTimeMillis());
                    object.put("title",data.title);
                    object.put("show_rule",data.show_rule);
                    object.put("notice_id",data.notice_id);
                    object.put("template_code",data.template_code);
                    object.put("show_number",data.show_rule);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // For example, a model with two notices yields a two-element JSON array string.
            return array.toString();
        }
    }
}
