/*
 * Describes the POST that asks for one stored archive to be downloaded, addressed to one host or a
 * host list. Both constructors set the download path and probe path and copy their arguments into
 * public fields. a() reads those fields into a multipart form, and generateRequest hands that form
 * to the inherited a overload for the final OkHttp Request. Nothing is sent here.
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

public class ArchiveDownloadRequest extends PostRequest {

    public String gameId;

    public String userId;

    public String accessToken;

    public String channelId;

    public Map<String, String> ext;

    public String archiveId;

    public String archiveName;

    public String gameVersion;

    public ArchiveDownloadRequest(String host, String gameId, String userId, String accessToken, String channelId,
                                  Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(host);
        setRequestPath("/storage/downloadStorage");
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

    public ArchiveDownloadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId,
                                  Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(hosts);
        setRequestPath("/storage/downloadStorage");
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
     * requestId is a new random UUID per call. The archive is named by both archiveId and
     * archiveName. All eight string fields must be non-null, because OkHttp cannot make a string
     * part from null.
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
        // ext is optional: null leaves the part out, and a map is sent as one JSON string such as
        // {"slot":"2"}. An exception while encoding skips the part without raising an error.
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
     * Calling this twice gives two Requests with different requestIds.
     */
    public Request generateRequest() {
        return super.a(a());
    }
}
