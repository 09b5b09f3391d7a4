/*
 * Stand-in for the servers the app talks to, which can't be had: one small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) that tests and the start command run, and point the
 * app at through pointApp(). It plays
 * - the device licence server (URLConfig.URL_DEVICE_VERIFY): it always refuses, so the licence
 *   check stays in force;
 * - the configuration server (URLConfig.URL_LOGIN): answers each reporting device's devname,
 *   fingerprint, sip_config and a pending cmd (given once) from its data;
 * - the phone book (URLConfig.URL_PHONE_BOOK): decrypts the posted mac and answers that device's
 *   contacts, none for an unknown device;
 * - the SIP server's extension check (URLConfig.URL_DEV_EXTENSION on the SIP server's address,
 *   see address()): decrypts sign and accepts an extension and secret some device's sip_config holds;
 * - file downloads (/files/<name>) for the upgrade command;
 * - the version server (BASE_URL + PATH_APP_UPGRADE): the newest version of its data, with the
 *   fileUrl of its APK under /files/ and the fileMD5 of the bytes served there.
 * The AES key and IV come from ZHGX_MQTT_AES_KEY and ZHGX_MQTT_AES_IV, the environment the key store
 * stand-in hands the app. Data is read from stubserver/data.json on the class path at start() and
 * can be changed in memory with the plain methods below. Every request is recorded for tests.
 */
package com.ixravan.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixravan.zhphone.bean.AcResponse;
import com.ixravan.zhphone.bean.CheckVersionBean;
import com.ixravan.zhphone.bean.ExtensionCheckBean;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.bean.UploadAcBean;
import com.ixravan.zhphone.net.URLConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    public static final String PATH_DEVICE_AUTH = "/v3/api/device/auth";
    public static final String PATH_ACREPORT = "/v3/acreport";
    public static final String PATH_PHONE_BOOK = "/v3/api/ippbx/phone_book";
    public static final String PATH_EXTENSION_CHECK = "/ippbx/user/setUserInfo";
    public static final String PATH_FILES = "/files/";
    public static final String PATH_APP_UPGRADE = "/api/index/app_upgrade";

    public static final String ENV_AES_KEY = "ZHGX_MQTT_AES_KEY";
    public static final String ENV_AES_IV = "ZHGX_MQTT_AES_IV";

    private static final String DATA_FILE = "stubserver/data.json";
    private static final String FILES_FOLDER = "stubserver/files/";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Gson GSON = new Gson();

    /** One device's data, as in the data file; keys of the device map are MACs in upper case. */
    public static class Device {
        public String devname;
        public AcResponse.SipConfigBean sip_config;
        public AcResponse.Cmd cmd;
        public List<HomeData.DataBeanX.DataBean> contacts = new ArrayList<>();
    }

    private static class Data {
        Map<String, Device> devices = new HashMap<>();
        CheckVersionBean version;
    }

    /** A request the server got: form or query parameters decoded, and the raw body. */
    public static class RecordedRequest {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        RecordedRequest(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }
    }

    private static HttpServer server;
    private static final Map<String, Device> devices = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    /** The newest version the version server answers; its fileUrl is a path under /files/. */
    private static CheckVersionBean version;
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    private StubServer() {
    }

    /** Starts on an ephemeral port of 127.0.0.1 with the data file's data; a running server is stopped first. */
    public static synchronized void start() {
        stop();
        loadData();
        files.clear();
        requests.clear();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Host and port, e.g. to give a device as its SIP server so the extension check reaches this server. */
    public static synchronized String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Base URL, "http://127.0.0.1:port". */
    public static String url() {
        return "http://" + address();
    }

    /**
     * Points the app's URLConfig at this server. URL_DEV_EXTENSION and URL_GET_HOME_DATA are paths
     * the app puts after a host of its own (the SIP server, BASE_URL), so they keep their paths.
     */
    public static void pointApp() {
        URLConfig.BASE_URL = url();
        URLConfig.URL_DEVICE_VERIFY = url() + PATH_DEVICE_AUTH;
        URLConfig.URL_LOGIN = url() + PATH_ACREPORT;
        URLConfig.URL_PHONE_BOOK = url() + PATH_PHONE_BOOK;
        URLConfig.URL_DEV_PHONE_BOOK = url() + PATH_PHONE_BOOK;
        URLConfig.URL_DEV_EXTENSION = PATH_EXTENSION_CHECK;
    }

    // ---- data a test may set ----

    /** The device's data, made empty when the device is unknown; the next answers use its fields. */
    public static synchronized Device device(String mac) {
        return devices.computeIfAbsent(key(mac), k -> new Device());
    }

    public static synchronized void removeDevice(String mac) {
        devices.remove(key(mac));
    }

    public static synchronized void setSipConfig(String mac, String server, String port, String username, String password) {
        AcResponse.SipConfigBean config = new AcResponse.SipConfigBean();
        config.registrar_server = server;
        config.registrar_server_port = port;
        config.line1_auth_username = username;
        config.line1_auth_password = password;
        config.line1_uri = username;
        config.register_expires = "600";
        device(mac).sip_config = config;
    }

    /** A command ("upgrade" with the APK's url, "reboot", "reset") for the device's next report. */
    public static synchronized void setCmd(String mac, String name, String url) {
        AcResponse.Cmd cmd = new AcResponse.Cmd();
        cmd.name = name;
        cmd.url = url;
        device(mac).cmd = cmd;
    }

    public static synchronized void addContact(String mac, String name, String number) {
        HomeData.DataBeanX.DataBean contact = new HomeData.DataBeanX.DataBean();
        contact.name = name;
        contact.number = number;
        device(mac).contacts.add(contact);
    }

    /** The fingerprint the configuration server answers for the device's current devname and sip_config. */
    public static synchronized String fingerprint(String mac) {
        return fingerprint(device(mac));
    }

    /** The newest version the version server answers, its APK served under /files/file. */
    public static synchronized void setVersion(String appName, int verCode, String verName, String instruction, String file) {
        version = new CheckVersionBean();
        version.appName = appName;
        version.verCode = verCode;
        version.verName = verName;
        version.instruction = instruction;
        version.fileUrl = PATH_FILES + file;
    }

    /** Serves content under /files/name; returns its URL. */
    public static synchronized String putFile(String name, byte[] content) {
        files.put(name, content);
        return url() + PATH_FILES + name;
    }

    public static List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    public static List<RecordedRequest> requests(String path) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    public static void clearRequests() {
        requests.clear();
    }

    // ---- serving ----

    private static void loadData() {
        devices.clear();
        version = null;
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Data data = GSON.fromJson(reader, Data.class);
            version = data.version;
            for (Map.Entry<String, Device> entry : data.devices.entrySet()) {
                Device device = entry.getValue();
                if (device.contacts == null) {
                    device.contacts = new ArrayList<>();
                }
                devices.put(key(entry.getKey()), device);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(body));
            }
            requests.add(new RecordedRequest(method, path, params, body));

            if (path.equals(PATH_DEVICE_AUTH)) {
                sendJson(exchange, deviceAuth(params));
            } else if (path.equals(PATH_ACREPORT)) {
                sendJson(exchange, acreport(body));
            } else if (path.equals(PATH_PHONE_BOOK)) {
                sendJson(exchange, phoneBook(params));
            } else if (path.equals(PATH_EXTENSION_CHECK)) {
                sendJson(exchange, extensionCheck(params));
            } else if (path.equals(PATH_APP_UPGRADE)) {
                sendJson(exchange, appUpgrade());
            } else if (path.startsWith(PATH_FILES) && method.equals("GET")) {
                sendFile(exchange, path.substring(PATH_FILES.length()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The licence server: every device is refused, an answer without key and encrypt. */
    private static JsonObject deviceAuth(Map<String, String> params) {
        return answer(403, "device " + params.get("sn") + " is not authorized");
    }

    private static JsonObject acreport(String body) {
        UploadAcBean report = GSON.fromJson(body, UploadAcBean.class);
        String mac = report == null ? null : report.mac;
        synchronized (StubServer.class) {
            Device device = devices.get(key(mac));
            if (device == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("ret", 1);
                answer.addProperty("msg", "unknown device " + mac);
                return answer;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("devname", device.devname);
            answer.addProperty("fingerprint", fingerprint(device));
            if (device.sip_config != null) {
                answer.add("sip_config", GSON.toJsonTree(device.sip_config));
            }
            if (device.cmd != null) {
                answer.add("cmd", GSON.toJsonTree(device.cmd));
                device.cmd = null;
            }
            return answer;
        }
    }

    private static JsonObject phoneBook(Map<String, String> params) {
        String mac;
        try {
            mac = new String(decrypt(params.get("mac"), envBytes(ENV_AES_KEY), envBytes(ENV_AES_IV)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return answer(400, "mac can not be decrypted: " + e);
        }
        HomeData.DataBeanX book = new HomeData.DataBeanX();
        synchronized (StubServer.class) {
            Device device = devices.get(key(mac));
            book.data = device == null ? new ArrayList<>() : new ArrayList<>(device.contacts);
        }
        JsonObject answer = answer(200, "success");
        answer.add("data", GSON.toJsonTree(book));
        return answer;
    }

    /**
     * sign is the AES of the app's ExtensionCheckBean JSON with the key from the environment and
     * the posted mac as IV. Its extension and secret must be a line 1 account some device's
     * sip_config holds.
     */
    private static JsonObject extensionCheck(Map<String, String> params) {
        ExtensionCheckBean sign;
        try {
            String mac = params.get("mac") == null ? "" : params.get("mac");
            String json = new String(decrypt(params.get("sign"), envBytes(ENV_AES_KEY),
                    mac.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            sign = GSON.fromJson(json, ExtensionCheckBean.class);
        } catch (Exception e) {
            return answer(400, "sign can not be decrypted: " + e);
        }
        synchronized (StubServer.class) {
            for (Device device : devices.values()) {
                AcResponse.SipConfigBean config = device.sip_config;
                if (sign != null && config != null && config.line1_auth_username != null
                        && config.line1_auth_username.equals(sign.ext)
                        && config.line1_auth_password != null && config.line1_auth_password.equals(sign.secret)) {
                    return answer(200, "success");
                }
            }
        }
        return answer(401, "extension or secret is wrong");
    }

    /** The version server: the newest version with the MD5 of the file served at its fileUrl. */
    private static JsonObject appUpgrade() throws IOException {
        CheckVersionBean newest;
        synchronized (StubServer.class) {
            newest = version;
        }
        if (newest == null) {
            return answer(404, "no version");
        }
        JsonObject answer = GSON.toJsonTree(newest).getAsJsonObject();
        byte[] content = fileContent(newest.fileUrl.substring(PATH_FILES.length()));
        if (content != null) {
            answer.addProperty("fileMD5", md5(content));
        }
        return answer;
    }

    private static byte[] fileContent(String name) throws IOException {
        byte[] content;
        synchronized (StubServer.class) {
            content = files.get(name);
        }
        if (content == null && !name.contains("..")) {
            try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(FILES_FOLDER + name)) {
                if (in != null) {
                    content = in.readAllBytes();
                }
            }
        }
        return content;
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] content = fileContent(name);
        if (content == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, type, content);
    }

    // ---- helpers ----

    private static String key(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase(Locale.ROOT);
    }

    private static String fingerprint(Device device) {
        String config = GSON.toJson(device.devname) + GSON.toJson(device.sip_config);
        return md5(config.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] envBytes(String name) {
        String value = System.getenv(name);
        return (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
    }

    /** Reverses the app's EncryptUtils.encryptAES2Base64(data, key, "AES/CBC/PKCS5Padding", iv). */
    private static byte[] decrypt(String base64, byte[] key, byte[] iv) throws Exception {
        byte[] encrypted = Base64.getDecoder().decode(base64 == null ? "" : base64);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A length of -1 tells the JDK server there is no body; 0 would mean "chunked".
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
