/*
 * Describes the POST that deletes one stored archive, sent to a single host or a host list.
 * Constructors fix the path and copy the caller's values into public fields. a() turns those
 * fields into a multipart form, and generateRequest passes that form to the inherited a overload
 * to get an OkHttp Request. The fields can still be changed between construction and
 * generateRequest, because the body is read only then.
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

public class ArchiveDeleteRequest extends PostRequest {

    public String gameId;

    public String userId;

    public String accessToken;

    public String channelId;

    public Map<String, String> ext;

    public String archiveId;

    public String archiveName;

    public String gameVersion;

    public ArchiveDeleteRequest(String host, String gameId, String userId, String accessToken, String channelId,
                                Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(host);
        setRequestPath("/storage/deleteStorage");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    public ArchiveDeleteRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId,
                                Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(hosts);
        setRequestPath("/storage/deleteStorage");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    /**
     * Each call stamps a new random UUID as requestId, so two calls on one object give two
     * different ids. OkHttp builds a string part from each value, so every field passed here must
     * be non-null when this runs.
     */
    @Override
    public RequestBody a() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", this.gameId)
                .addFormDataPart("userId", this.userId)
                .addFormDataPart("accessToken", this.accessToken)
                .addFormDataPart("channelId", this.channelId)
                .addFormDataPart("archiveId", this.archiveId)
                .addFormDataPart("archiveName", this.archiveName)
                .addFormDataPart("gameVersion", this.gameVersion);
        // A null ext sends no ext part. Otherwise the map goes as one JSON object string, e.g.
        // {a=1} becomes {"a":"1"}. Any failure while encoding drops the part silently rather than
        // failing the request.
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
     * Builds a fresh body on every call, so each Request gets its own requestId.
     */
    public Request generateRequest() {
        return super.a(a());
    }
}
