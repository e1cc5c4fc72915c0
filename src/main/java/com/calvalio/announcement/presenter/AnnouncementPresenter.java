/*
 * Loads the announcement list and turns the raw reply into an AnnouncementResModel for the caller.
 * loadAnnouncement asks AnnouncementInfoData for notices, flagged by whether a user id is present.
 * The success text is parsed as JSON and routed by its code to the caller's onSuccess or
 * onFailure, while failures and completion pass straight through.
 */
package com.calvalio.announcement.presenter;

import android.text.TextUtils;

import com.calvalio.announcement.model.AnnouncementInfoData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.mvp.ResultCallback;

import copy.google.json.JSON;

/**
 * 请求公告数据并解析结果
 */
public class AnnouncementPresenter {
    public AnnouncementPresenter() {
    }

    public void loadAnnouncement(final ResultCallback callback) {
        // The flag is true when UpDataModel reports a non-empty user id and false for a null or
        // empty one.
        AnnouncementInfoData announcementInfoData = new AnnouncementInfoData(!TextUtils.isEmpty(UpDataModel.getUid()));
        announcementInfoData.loadNotices(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (callback != null) {
                    callback.onFailure(msg, code);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            // Does nothing when there is no callback. Only code "0" counts as success. Any other
            // code goes to onFailure as a number, so code "3" gives onFailure(msg, 3). A null or
            // non-numeric code makes Integer.valueOf throw, and that lands in the catch with -1.
            public void handleResponse(String data) {
                if (callback == null) {
                    return;
                }

                try {
                    AnnouncementResModel responseModel = new JSON().fromJson(data, AnnouncementResModel.class);
                    if (responseModel != null) {
                        if ("0".equals(responseModel.code)) {
                            callback.onSuccess(responseModel);
                        } else {
                            callback.onFailure(responseModel.msg, Integer.valueOf(responseModel.code));
                        }
                    } else {
                        callback.onFailure("responseModel null", -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage(), -1);
                }
            }
        });

    }
}
