// Stand-in for the vendor's servers (the app names no address and the real ones cannot be had): the main
// HTTP host, the backup RPC host (one address, "method" field names the call) and the log upload host,
// all on one JDK HttpServer at the address of the app setting R.string.server_base_url; plus the FTP server
// the log files go to (Apache FtpServer, a served package), whose address and login the checkLogDev answer
// hands out AES-encrypted as AesDecryptor reads them.
//
// It keeps what the app uploads (in memory, and as JSON lines / files under its folder), answers the device
// check from its factory list (registerDevice), the slope query from what was set for a device, the firmware
// check from the files in <dir>/firmware (named <pType>_<version>[_<flag>].<ext>, e.g. JS200_1.3.bin), which it
// also serves for download. Tests read uploads back through the getters below.
package server;

import android.content.Context;

import com.dc.js200.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {

    private static StandInServer running;

    /**
     * Starts the HTTP stand-in on the port of R.string.server_base_url and the FTP stand-in on a free port;
     * keeps its files under dir. The AES key for the FTP details is the app's setting (see aesKey).
     */
    public static synchronized StandInServer start(Context context, File dir) throws IOException {
        return start(dir, context.getString(R.string.server_base_url), context.getString(R.string.ble_aes_key));
    }

    /** Same, with the two settings given as values (baseUrl like "http://127.0.0.1:18080/"). */
    public static synchronized StandInServer start(File dir, String baseUrl, String aesKeySetting) throws IOException {
        if (running != null) {
            return running;
        }
        StandInServer server = new StandInServer(dir, baseUrl, aesKeySetting);
        server.startServers();
        running = server;
        return server;
    }

    /** The running stand-in, or null. */
    public static synchronized StandInServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.stopServers();
            running = null;
        }
    }

    private static final Pattern FIRMWARE_NAME = Pattern.compile("([A-Za-z0-9]+)_(\\d+(?:\\.\\d+)?)(?:_([A-Za-z]))?\\.(\\w+)");

    private final File dir;
    private final String host;
    private final int port;
    private final PrivateKey rsaKey;
    private final byte[] aesKey;
    private final String ftpUser = "js200log";
    private final String ftpPassword;
    private final String ftpDir = "logs";
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private HttpServer http;
    private ExecutorService httpExecutor;
    private FtpServer ftp;
    private int ftpPort;

    // what it holds; all guarded by this
    private final Set<String> registered = new LinkedHashSet<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> macInfos = new LinkedHashMap<>();
    private final Map<String, JsonObject> slopes = new LinkedHashMap<>();
    private final List<JsonObject> realRecords = new ArrayList<>();
    private final Map<String, JsonObject> crankRecords = new LinkedHashMap<>();
    private final Map<String, JsonObject> historyRecords = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> logUploads = new ArrayList<>();
    private final List<JsonObject> calls = new ArrayList<>();

    private StandInServer(File dir, String baseUrl, String aesKeySetting) throws IOException {
        this.dir = dir;
        URI uri = URI.create(baseUrl);
        this.host = uri.getHost();
        this.port = uri.getPort() > 0 ? uri.getPort() : 80;
        this.aesKey = aesKey(aesKeySetting);
        try {
            this.rsaKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(StandInKeys.RSA_PRIVATE_KEY)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] pwd = new byte[9];
        new SecureRandom().nextBytes(pwd);
        this.ftpPassword = Base64.getUrlEncoder().withoutPadding().encodeToString(pwd);
        firmwareDir().mkdirs();
    }

    // ------------------------------------------------------------------ read back / set up (tests)

    public File dir() {
        return dir;
    }

    /** Put firmware files here: <pType>_<version>[_<flag>].<ext>. */
    public File firmwareDir() {
        return new File(dir, "firmware");
    }

    public String baseUrl() {
        return "http://" + host + ":" + port + "/";
    }

    public int ftpPort() {
        return ftpPort;
    }

    /** A device the vendor knows from its factory list: the device check passes for it. */
    public synchronized void registerDevice(String mac) {
        registered.add(serial(mac));
    }

    /** What querySlope answers for this device: a SlopeBean's fields (serialNo, initSw, ..., status, antiOpen). */
    public synchronized void setSlope(String mac, JsonObject slope) {
        slopes.put(serial(mac), slope);
    }

    /** True when the device check (checkMac) passes: on the factory list (registerDevice); an upload does not add to it. */
    public synchronized boolean isKnownDevice(String mac) {
        return registered.contains(serial(mac));
    }

    /** The device as uploaded by uploadDevice / uploadUserDevice (fields of SoCBody, merged), or null. */
    public synchronized JsonObject device(String mac) {
        return copy(devices.get(serial(mac)));
    }

    public synchronized List<JsonObject> devices() {
        return copies(devices.values());
    }

    /** The phone/device info of reportDeviceInfo("uploadMacInfo", ...), or null. */
    public synchronized JsonObject macInfo(String mac) {
        return copy(macInfos.get(serial(mac)));
    }

    /** Live records (RealBody fields), in arrival order. */
    public synchronized List<JsonObject> realRecords(String mac) {
        return bySerial(realRecords, mac);
    }

    /** Crank records (CrankBody fields + chartData + rawData), one per testTimestamp. */
    public synchronized List<JsonObject> crankRecords(String mac) {
        return bySerial(crankRecords.values(), mac);
    }

    /** History days (HistoryBody fields + chartData = the day's points), one per recordDate. */
    public synchronized List<JsonObject> historyRecords(String mac) {
        return bySerial(historyRecords.values(), mac);
    }

    /** Feedback reports: their fields, and "photos": paths of the stored pictures. */
    public synchronized List<JsonObject> feedbacks() {
        return copies(feedbacks);
    }

    /** HTTP log uploads: their fields, and "file": path of the stored file. */
    public synchronized List<JsonObject> logUploads() {
        return copies(logUploads);
    }

    /** Files received over FTP. */
    public List<File> ftpFiles() {
        List<File> out = new ArrayList<>();
        File[] files = new File(new File(dir, "ftp"), ftpDir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) out.add(f);
            }
        }
        return out;
    }

    /** Every request, in order: {"path", "method" (the call's name), "code"}. */
    public synchronized List<JsonObject> calls() {
        return copies(calls);
    }

    // ------------------------------------------------------------------ servers

    private void startServers() throws IOException {
        dir.mkdirs();
        // FTP first: the checkLogDev answer names its port
        File ftpHome = new File(dir, "ftp");
        new File(ftpHome, ftpDir).mkdirs();
        try {
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress(host);
            listener.setPort(0);
            factory.addListener("default", listener.createListener());
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            BaseUser user = new BaseUser();
            user.setName(ftpUser);
            user.setPassword(ftpPassword);
            user.setHomeDirectory(ftpHome.getAbsolutePath());
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            user.setAuthorities(authorities);
            users.save(user);
            factory.setUserManager(users);
            ftp = factory.createServer();
            ftp.start();
            ftpPort = factory.getListener("default").getPort();
        } catch (Exception e) {
            throw new IOException("FTP stand-in did not start", e);
        }

        try {
            http = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (IOException e) {
            ftp.stop();
            throw e;
        }
        httpExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(httpExecutor);
        http.createContext("/", this::handle);
        http.start();
    }

    private void stopServers() {
        if (http != null) http.stop(0);
        if (httpExecutor != null) httpExecutor.shutdownNow();
        if (ftp != null) ftp.stop();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/firmware/")) {
                serveFirmware(ex, path.substring("/firmware/".length()));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject reply;
            String method = null;
            if (path.startsWith("/main/")) {
                method = path.substring("/main/".length());
                reply = handleMain(method, body);
            } else if (path.equals("/backup/rpc")) {
                Map<String, Object> fields = fields(ex, body);
                method = (String) fields.get("method");
                reply = handleBackup(method, fields);
            } else if (path.equals("/log/uploadLogFile")) {
                reply = handleLog(fields(ex, body));
            } else {
                reply = reply(404, null, "no such call: " + path);
            }
            JsonObject call = new JsonObject();
            call.addProperty("path", path);
            call.addProperty("method", method);
            call.add("code", reply.get("code"));
            synchronized (this) {
                calls.add(call);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(reply(500, null, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ main host

    private JsonObject handleMain(String name, byte[] raw) throws Exception {
        JsonObject baseBody = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject body = JsonParser.parseString(rsaDecrypt(baseBody.get("jdata").getAsString())).getAsJsonObject();
        String serial = serial(str(body, "serialNo"));
        body.addProperty("receivedAt", System.currentTimeMillis());
        switch (name) {
            case "uploadDevice":
            case "uploadUserDevice":
                synchronized (this) {
                    JsonObject held = devices.get(serial);
                    if (held == null) {
                        devices.put(serial, body);
                    } else {
                        for (Map.Entry<String, JsonElement> e : body.entrySet()) held.add(e.getKey(), e.getValue());
                    }
                }
                keep(name, body);
                return reply(200, null, null);
            case "querySlope":
                synchronized (this) {
                    return reply(200, copy(slopes.get(serial)), null);
                }
            case "uploadBatteryTest":
                synchronized (this) {
                    realRecords.add(body);
                }
                keep(name, body);
                return reply(200, null, null);
            case "uploadCrankingTest":
                body.add("chartData", baseBody.get("chartData"));
                body.add("rawData", baseBody.get("rawData"));
                synchronized (this) {
                    crankRecords.put(serial + "/" + str(body, "testTimestamp"), body);
                }
                keep(name, body);
                return reply(200, null, null);
            case "uploadHistory":
                body.add("chartData", baseBody.get("chartData"));
                synchronized (this) {
                    historyRecords.put(serial + "/" + str(body, "recordDate"), body);
                }
                keep(name, body);
                return reply(200, null, null);
            default:
                return reply(404, null, "no such call: " + name);
        }
    }

    // ------------------------------------------------------------------ backup (RPC) host

    private JsonObject handleBackup(String method, Map<String, Object> fields) throws Exception {
        if (method == null) {
            return reply(400, null, "no method");
        }
        String mac = (String) fields.get("mac");
        switch (method) {
            case "uploadMacInfo": {
                JsonObject info = toJson(fields);
                synchronized (this) {
                    macInfos.put(serial(mac), info);
                }
                keep(method, info);
                // the app takes code 0 as success from this host (UploadMacCallback)
                return reply(0, null, null);
            }
            case "checkMac":
                // code 0 = a device on the factory list (BleDataHandler.checkMacValid); anything else = not genuine
                return isKnownDevice(mac) ? reply(0, null, null) : replyMsg(1, "device not registered");
            case "queryFirmUpgrade":
                return reply(200, firmwareFor((String) fields.get("pType"), (String) fields.get("version")), null);
            case "checkLogDev": {
                JsonObject ftpBean = new JsonObject();
                ftpBean.addProperty("mac", mac);
                ftpBean.addProperty("ftpDir", ftpDir);
                ftpBean.addProperty("ftpHost", aesEncrypt(host + ":" + ftpPort));
                ftpBean.addProperty("ftpName", aesEncrypt(ftpUser));
                ftpBean.addProperty("ftpPwd", aesEncrypt(ftpPassword));
                ftpBean.addProperty("remarks", "");
                ftpBean.addProperty("status", "1");
                return reply(200, ftpBean, null);
            }
            case "uploadReport": {
                JsonObject report = toJson(fields);
                File folder = new File(dir, "feedback/" + System.currentTimeMillis());
                JsonArray photos = new JsonArray();
                for (Object value : fields.values()) {
                    if (value instanceof List) {
                        for (Object o : (List<?>) value) photos.add(store(folder, (FilePart) o).getAbsolutePath());
                    } else if (value instanceof FilePart) {
                        photos.add(store(folder, (FilePart) value).getAbsolutePath());
                    }
                }
                report.add("photos", photos);
                synchronized (this) {
                    feedbacks.add(report);
                }
                keep(method, report);
                return reply(200, null, null);
            }
            default:
                return reply(404, null, "no such method: " + method);
        }
    }

    private JsonObject firmwareFor(String pType, String version) {
        float current = 0f;
        try {
            current = Float.parseFloat(version);
        } catch (Exception ignored) {
        }
        File best = null;
        Matcher bestMatch = null;
        File[] files = firmwareDir().listFiles();
        if (files != null) {
            for (File f : files) {
                Matcher m = FIRMWARE_NAME.matcher(f.getName());
                if (!f.isFile() || !m.matches()) continue;
                if (pType != null && !pType.isEmpty() && !pType.equalsIgnoreCase(m.group(1))) continue;
                float v = Float.parseFloat(m.group(2));
                if (v > current && (bestMatch == null || v > Float.parseFloat(bestMatch.group(2)))) {
                    best = f;
                    bestMatch = m;
                }
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("id", Math.abs(best.getName().hashCode()));
        bean.addProperty("ptype", bestMatch.group(1));
        bean.addProperty("vm", bestMatch.group(2));
        bean.addProperty("vcode", bestMatch.group(2));
        bean.addProperty("vname", best.getName());
        bean.addProperty("vflag", bestMatch.group(3) != null ? bestMatch.group(3).toUpperCase(Locale.ROOT) : "B");
        bean.addProperty("vtype", "1");
        bean.addProperty("ostype", 1);
        bean.addProperty("fileType", bestMatch.group(4));
        bean.addProperty("url", baseUrl() + "firmware/" + best.getName());
        bean.addProperty("vlog", "");
        bean.addProperty("force_update", false);
        String time = String.valueOf(best.lastModified());
        bean.addProperty("createTime", time);
        bean.addProperty("updateTime", time);
        return bean;
    }

    private void serveFirmware(HttpExchange ex, String name) throws IOException {
        File f = new File(firmwareDir(), name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    // ------------------------------------------------------------------ log host

    private JsonObject handleLog(Map<String, Object> fields) throws IOException {
        JsonObject upload = toJson(fields);
        Object file = fields.get("file");
        if (!(file instanceof FilePart)) {
            return reply(400, null, "no file");
        }
        upload.addProperty("file", store(new File(dir, "logs"), (FilePart) file).getAbsolutePath());
        synchronized (this) {
            logUploads.add(upload);
        }
        keep("uploadLogFile", upload);
        return reply(200, null, null);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject reply(int code, JsonElement data, String info) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", info == null ? "ok" : info);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        if (info != null) {
            // HttpObserver toasts "info" of a reply that is not a success
            r.addProperty("info", info);
        }
        return r;
    }

    /** A refusal the caller handles itself (no "info", so HttpObserver shows no toast). */
    private static JsonObject replyMsg(int code, String msg) {
        JsonObject r = reply(code, null, null);
        r.addProperty("msg", msg);
        return r;
    }

    static String serial(String mac) {
        return mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.ROOT);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<JsonObject> bySerial(Iterable<JsonObject> records, String mac) {
        String s = serial(mac);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) {
            if (s.equals(serial(str(r, "serialNo")))) out.add(r.deepCopy());
        }
        return out;
    }

    private static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    private static List<JsonObject> copies(Iterable<JsonObject> records) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) out.add(r.deepCopy());
        return Collections.unmodifiableList(out);
    }

    private JsonObject toJson(Map<String, Object> fields) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getValue() instanceof String) o.addProperty(e.getKey(), (String) e.getValue());
        }
        o.addProperty("receivedAt", System.currentTimeMillis());
        return o;
    }

    /** Appends a kept record to <dir>/uploads/<kind>.jsonl. */
    private synchronized void keep(String kind, JsonObject record) throws IOException {
        File folder = new File(dir, "uploads");
        folder.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, kind + ".jsonl"), true), StandardCharsets.UTF_8)) {
            w.write(gson.toJson(record));
            w.write('\n');
        }
    }

    private static File store(File folder, FilePart part) throws IOException {
        folder.mkdirs();
        String name = new File(part.fileName == null || part.fileName.isEmpty() ? "upload.bin" : part.fileName).getName();
        File f = new File(folder, name);
        Files.write(f.toPath(), part.data);
        return f;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- request bodies: BaseBody's RSA jdata, form fields, multipart parts

    private String rsaDecrypt(String jdata) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(jdata);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKey);
        int block = 256;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The encryption AesDecryptor undoes: AES/ECB/PKCS5Padding, Base64. */
    private String aesEncrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The key bytes of the AES key setting (as AesDecryptor reads it). */
    static byte[] aesKey(String setting) {
        return setting.getBytes(StandardCharsets.UTF_8);
    }

    static final class FilePart {
        final String fileName;
        final byte[] data;

        FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** Form or multipart fields: String values, FilePart for files (a List when a name repeats). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(HttpExchange ex, byte[] body) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!bm.find()) return fields;
            byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int end = next - 2; // CRLF before the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[end - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    Object value = file.find() ? new FilePart(file.group(1), data) : new String(data, StandardCharsets.UTF_8);
                    Object old = fields.get(name.group(1));
                    if (old == null) {
                        fields.put(name.group(1), value);
                    } else if (old instanceof List) {
                        ((List<Object>) old).add(value);
                    } else {
                        List<Object> list = new ArrayList<>();
                        list.add(old);
                        list.add(value);
                        fields.put(name.group(1), list);
                    }
                }
                pos = next;
            }
        } else {
            String form = new String(body, StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
