/*
 * Describes the POST that uploads one archive file with its metadata, sent to one host or a host
 * list. Constructors set the upload path and probe path and store the caller's values unchanged.
 * a() packs them and the file into a multipart form, and generateRequest passes that form to the
 * inherited a overload to get the Request.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.http.lib.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.ApiConstants;

public class ArchiveUploadRequest extends PostRequest {

    public String gameId;

    public String userId;

    public String accessToken;

    public String channelId;

    public Map<String, String> ext;

    public String archiveName;

    public String archiveDesc;

    /**
     * Sent as its decimal text, e.g. 1024 becomes "1024"; no unit conversion happens here.
     */
    public long archiveTime;

    /**
     * Taken as given rather than measured from file, so it can differ from the file's real length.
     */
    public long archiveSize;

    public String gameVersion;

    public File file;

    /**
     * Sent as given; this class does not compute a digest of file.
     */
    public String archiveMd5;

    public ArchiveUploadRequest(String host, String gameId, String userId, String accessToken, String channelId,
                                Map<String, String> ext, String archiveName, String archiveDesc, long archiveTime, long archiveSize,
                                String gameVersion, File file, String archiveMd5) {
        super(host);
        setRequestPath("/storage/uploadStorage");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.gameVersion = gameVersion;
        this.file = file;
        this.archiveMd5 = archiveMd5;
    }

    public ArchiveUploadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId,
                                Map<String, String> ext, String archiveName, String archiveDesc, long archiveTime, long archiveSize,
                                String gameVersion, File file, String archiveMd5) {
        super(hosts);
        setRequestPath("/storage/uploadStorage");
        setProbePath(ApiConstants.PROBE_PATH);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.gameVersion = gameVersion;
        this.file = file;
        this.archiveMd5 = archiveMd5;
    }


    /**
     * The file part is named with archiveName and typed application/zip, whatever the file
     * actually holds. OkHttp reads the file only when the body is written, so it must still exist
     * and be readable at send time. Each call uses a new random UUID as requestId, and all string
     * fields must be non-null.
     */
    @Override
    public RequestBody a() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", this.gameId)
                .addFormDataPart("userId", this.userId)
                .addFormDataPart("accessToken", this.accessToken)
                .addFormDataPart("channelId", this.channelId)
                .addFormDataPart("archiveName", this.archiveName)
                .addFormDataPart("archiveDesc", this.archiveDesc)
                .addFormDataPart("archiveTime", String.valueOf(this.archiveTime))
                .addFormDataPart("archiveSize", String.valueOf(this.archiveSize))
                .addFormDataPart("multipartFile", this.archiveName, RequestBody.create(MediaType.parse("application/zip"), this.file))
                .addFormDataPart("archiveMd5", this.archiveMd5)
                .addFormDataPart("gameVersion", this.gameVersion);
        // Optional ext: left out when null, otherwise sent as one JSON string, and skipped
        // silently if encoding throws.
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
     * Rebuilds the body each time, so each Request carries its own requestId and file part.
     */
    public Request generateRequest() {
        return super.a(a());
    }
}
