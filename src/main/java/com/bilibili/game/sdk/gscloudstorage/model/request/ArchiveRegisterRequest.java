/*
 * Describes the POST that registers a user account for cloud storage, sent to one host or a list
 * of hosts. It carries only the identity values and an optional ext. a() assembles them into a
 * multipart form, and generateRequest passes the form to the inherited a overload to produce the
 * Request.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.http.lib.request.PostRequest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.ApiConstants;

public class ArchiveRegisterRequest extends PostRequest {

    public String gameId;

    public String userId;

    public String accessToken;

    public String channelId;

    public Map<String, String> ext;

    public ArchiveRegisterRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext) {
        super(host);
        setRequestPath("/account/registerAccount");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    public ArchiveRegisterRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext) {
        super(hosts);
        setRequestPath("/account/registerAccount");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    /**
     * The form holds requestId (a new random UUID per call), gameId, userId, accessToken and
     * channelId, and each of these must be non-null. ext follows as a JSON string only when the
     * map is present and encodes without an exception.
     */
    @Override
    public RequestBody a() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", this.gameId)
                .addFormDataPart("userId", this.userId)
                .addFormDataPart("accessToken", this.accessToken)
                .addFormDataPart("channelId", this.channelId);
        if (ext != null) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String json = jsonObject.toString();
                builder.addFormDataPart("ext", json);
            } catch (Exception ignored) {
            }
        }

        return builder.build();
    }

    /**
     * Each call rebuilds the body, so requestIds differ between calls.
     */
    public Request generateRequest() {
        return super.a(a());
    }
}
