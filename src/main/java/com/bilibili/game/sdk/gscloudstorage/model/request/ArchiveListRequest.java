/*
 * Describes the POST that lists stored archives for a user and game, sent to one host or a host
 * list. Constructors set the list path and probe path and keep the caller's values. a() builds the
 * multipart form from them with fixed paging, and generateRequest passes it to the inherited a
 * overload to obtain the Request.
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

public class ArchiveListRequest extends PostRequest {
    public String gameId;

    public String userId;

    public String accessToken;

    public String channelId;

    public Map<String, String> ext;

    public String gameVersion;


    public ArchiveListRequest(String host, String gameId, String userId, String accessToken, String channelId,
                              Map<String, String> ext, String gameVersion) {
        super(host);
        setRequestPath("/storage/listStorage");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    public ArchiveListRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId,
                              Map<String, String> ext, String gameVersion) {
        super(hosts);
        setRequestPath("/storage/listStorage");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    /**
     * Paging is fixed at page 1 with page size 1, so a caller cannot ask for another page through
     * this class. The other form values come from the fields and must be non-null for OkHttp's
     * string parts. requestId is a new UUID on each call.
     */
    @Override
    public RequestBody a() {
        // 默认传递分页信息
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", this.gameId)
                .addFormDataPart("userId", this.userId)
                .addFormDataPart("accessToken", this.accessToken)
                .addFormDataPart("channelId", this.channelId)
                .addFormDataPart("gameVersion", this.gameVersion)
                .addFormDataPart("pageSize", "1")
                .addFormDataPart("pageNo", "1");
        // Same ext rule as the other requests: null omits it, a map becomes one JSON string, and
        // an encoding failure drops it quietly.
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

    public Request generateRequest() {
        return super.a(a());
    }
}
