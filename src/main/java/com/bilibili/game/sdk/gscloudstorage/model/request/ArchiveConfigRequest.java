/*
 * Builds a POST to the config path for either one host or a list of hosts; both constructors set
 * the same request and probe paths, and no body override is defined here.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.http.lib.request.PostRequest;

import java.util.List;

import unnamed.ApiConstants;

public class ArchiveConfigRequest extends PostRequest {
    public ArchiveConfigRequest(String host) {
        super(host);
        setRequestPath("/config/getConfig");
        setProbePath(ApiConstants.PROBE_PATH);
    }

    public ArchiveConfigRequest(List<String> s) {
        super(s);
        setRequestPath("/config/getConfig");
        setProbePath(ApiConstants.PROBE_PATH);
    }
}
