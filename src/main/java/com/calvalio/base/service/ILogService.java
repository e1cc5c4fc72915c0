package com.calvalio.base.service;

import com.base.router.facade.template.IProvider;

import java.util.Map;

/**
 * The SDK's event log (route /gsc_log_interface_library/LogInterface): clicks, page views and
 * named events with their fields.
 */
public interface ILogService extends IProvider {
    void trackDataClick(String pageName, String module, String title, Map<String, String> attributes);

    void trackDataPageView(String pageName, String module, String title, Map<String, String> attributes);

    void logData(String eventName, Map<String, String> params);
}
