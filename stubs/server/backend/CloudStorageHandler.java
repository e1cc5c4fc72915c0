/*
 * Part of the back-end stand-in (stubs/server): the cloud-archive server, no copy of any real service. It
 * answers the config (its own host as the one domain, and the ping URL), registers accounts (4103 for one
 * already registered), keeps each uploaded archive with its MD5 once the MD5 and size sent match the file,
 * lists an account's archives newest first, hands an archive's file back, and deletes one.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class CloudStorageHandler implements Handler {
    static final String HOST = "cloud-storage.gamesdk.example";

    private static final class Archive {
        final String id;
        final Map<String, String> fields;
        final byte[] file;
        final String md5;

        Archive(String id, Map<String, String> fields, byte[] file, String md5) {
            this.id = id;
            this.fields = fields;
            this.file = file;
            this.md5 = md5;
        }
    }

    /** Registered accounts, as game id and user id. */
    private final Set<String> accounts = new HashSet<>();
    /** Each account's archives, newest first. */
    private final Map<String, LinkedList<Archive>> archives = new HashMap<>();
    private int lastId;

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        if (!HOST.equals(call.host)) {
            return null;
        }
        if (call.path.equals("ping")) {
            return answer("0000", "ok");
        }
        if (call.path.equals("config/getConfig")) {
            JSONArray items = new JSONArray()
                    .put(new JSONObject().put("key", "domain").put("values", new JSONArray().put("https://" + call.host)))
                    .put(new JSONObject().put("key", "ping").put("values", new JSONArray().put("https://" + call.host + "/ping")));
            return Call.json(new JSONObject().put("code", "0000").put("msg", "ok")
                    .put("data", new JSONObject().put("configItems", items)).toString());
        }
        Map<String, byte[]> parts = multipart(call.bytes);
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            form.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
        }
        for (String required : new String[]{"gameId", "userId", "accessToken"}) {
            if (form.get(required) == null || form.get(required).isEmpty()) {
                return answer("4001", "缺少参数 " + required);
            }
        }
        String account = form.get("gameId") + "/" + form.get("userId");
        if (call.path.equals("account/registerAccount")) {
            return accounts.add(account) ? answer("0000", "ok") : answer("4103", "账号已注册");
        }
        if (!accounts.contains(account)) {
            return answer("4104", "账号未注册");
        }
        LinkedList<Archive> own = archives.computeIfAbsent(account, k -> new LinkedList<>());
        switch (call.path) {
            case "storage/uploadStorage":
                byte[] file = parts.get("multipartFile");
                String md5 = md5(file == null ? new byte[0] : file);
                if (file == null || !md5.equals(form.get("archiveMd5"))) {
                    return answer("4201", "存档校验失败");
                }
                if (!String.valueOf(file.length).equals(form.get("archiveSize"))) {
                    return answer("4202", "存档大小不符");
                }
                own.addFirst(new Archive(String.valueOf(++lastId), form, file, md5));
                return answer("0000", "ok");
            case "storage/listStorage":
                JSONArray files = new JSONArray();
                int size = Integer.parseInt(form.getOrDefault("pageSize", "10"));
                int from = (Integer.parseInt(form.getOrDefault("pageNo", "1")) - 1) * size;
                for (Archive archive : own.subList(Math.min(from, own.size()), Math.min(from + size, own.size()))) {
                    files.put(new JSONObject().put("id", archive.id).put("archiveName", archive.fields.get("archiveName"))
                            .put("archiveDesc", archive.fields.get("archiveDesc"))
                            .put("archiveTime", Long.parseLong(archive.fields.get("archiveTime")))
                            .put("archiveSize", archive.file.length).put("archiveMd5", archive.md5));
                }
                return Call.json(new JSONObject().put("code", "0000").put("msg", "ok")
                        .put("data", new JSONObject().put("files", files).put("total", own.size())).toString());
            case "storage/downloadStorage":
                Archive found = find(own, form.get("archiveId"));
                return found == null ? answer("4301", "存档不存在")
                        : new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(found.file));
            case "storage/deleteStorage":
                Archive gone = find(own, form.get("archiveId"));
                return gone != null && own.remove(gone) ? answer("0000", "ok") : answer("4301", "存档不存在");
            default:
                return null;
        }
    }

    private static Archive find(List<Archive> own, String id) {
        for (Archive archive : own) {
            if (archive.id.equals(id)) {
                return archive;
            }
        }
        return null;
    }

    private static MockResponse answer(String code, String msg) throws Exception {
        return Call.json(new JSONObject().put("code", code).put("msg", msg).toString());
    }

    /** The parts of a multipart/form-data body by name; its first line is the boundary. */
    private static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) {
            return parts;
        }
        String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        for (String piece : ("\r\n" + text).split(Pattern.quote(boundary))) {
            int end = piece.indexOf("\r\n\r\n");
            int name = piece.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String key = piece.substring(name + 6, piece.indexOf('"', name + 6));
            parts.put(key, piece.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
