/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP and HTTPS server on this
 * machine (ports 80 and 443 of one loopback address per host) that answers every host the app names. Each
 * endpoint answers from a data file, stubs/server/data/<host>/<path>.json (or data/any/<path>.json
 * for any host; a '*' in a file name matches any text), with the HTTP status from a <name>.status
 * file beside it when there is one. Images are served from the data folder too, or drawn as a plain
 * placeholder. Every request is logged (host, path, parameters, with the app's encrypted parameters
 * decoded, and "(https)" with the TLS version for a request that came over HTTPS) to
 * target/stub-server.log and kept for the run to read. The chat sockets the data names
 * ("ip"/"port") are served on their host's address by ChatServer.
 * The host names reach it through the JVM's hosts file (-Djdk.net.hosts.file, written here) and its
 * certificate, made by the build, through the JVM's trust store (pom.xml, stub.jvm.args); nothing goes
 * to the network.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StubServer {

    /** One logged request. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Call(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        /** One line: long values (the encrypted ones) are cut short. */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append(' ').append(host).append(path).append(" {");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                sb.append(entry.getKey()).append('=')
                        .append(value.length() > 60 ? value.substring(0, 60) + "..." : value).append(", ");
            }
            return sb.append('}').toString();
        }
    }

    private static StubServer instance;

    private final File home;
    private final File dataDir;
    private final File logFile;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, String> overrides = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<MockWebServer> servers = new ArrayList<>();
    private String address;

    private StubServer(File home) {
        this.home = home;
        this.dataDir = new File(home, "data");
        this.logFile = new File(System.getProperty("stub.server.log", "target/stub-server.log"));
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer server = new StubServer(new File(System.getProperty("stub.server.dir", "stubs/server")));
            try {
                server.startServers();
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
            instance = server;
        }
        return instance;
    }

    public String getAddress() {
        return address;
    }

    /** The requests received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last request whose host+path contains the given text, or null. */
    public Call lastCall(String hostOrPathPart) {
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            Call call = all.get(i);
            if ((call.host + call.path).contains(hostOrPathPart)) {
                return call;
            }
        }
        return null;
    }

    public void clearCalls() {
        calls.clear();
    }

    /** Answers requests whose host+path contains pathPart with this body instead of the data file (null removes it). */
    public void override(String pathPart, String body) {
        if (body == null) {
            overrides.remove(pathPart);
        } else {
            overrides.put(pathPart, body);
        }
    }

    /**
     * Each host gets its own loopback address (127.B.x.y), with an HTTP and an HTTPS server on it, so
     * a request is answered as its host's even when a client sends a wrong Host header (the loopj
     * client shares one HttpContext between concurrent requests). B is 1, or another byte when
     * another run holds those addresses.
     */
    public void clearOverrides() {
        overrides.clear();
    }

    private void startServers() throws IOException {
        // the request log below says what each server got; MockWebServer's own lines would repeat it
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        List<String> hosts = hostNames();
        SSLSocketFactory ssl = serverSocketFactory();
        Random random = new Random();
        IOException last = null;
        for (int attempt = 0; attempt < 20 && address == null; attempt++) {
            int run = attempt == 0 ? 1 : 2 + random.nextInt(250);
            List<MockWebServer> started = new ArrayList<>();
            try {
                for (int i = 0; i < hosts.size(); i++) {
                    InetAddress ip = InetAddress.getByName("127." + run + "." + (i / 250) + "." + (1 + i % 250));
                    started.add(startServer(hosts.get(i), ip, 80, null));
                    started.add(startServer(hosts.get(i), ip, 443, ssl));
                }
                servers.addAll(started);
                address = "127." + run + ".0.0/16";
            } catch (IOException e) {
                last = e;
                for (MockWebServer server : started) {
                    server.shutdown();
                }
            }
        }
        if (address == null) {
            throw last;
        }
        int run = Integer.parseInt(address.split("\\.")[1]);
        writeHostsFile(hosts, run);
        for (Map.Entry<String, Integer> socket : socketAddresses().entrySet()) {
            int i = hosts.indexOf(socket.getKey());
            if (i >= 0) {
                InetAddress ip = InetAddress.getByName("127." + run + "." + (i / 250) + "." + (1 + i % 250));
                ChatServer.start(socket.getKey(), ip, socket.getValue(), this);
            }
        }
        log("stub server on " + address + " (one address per host, http 80, https 443), data "
                + dataDir.getAbsolutePath());
    }

    private MockWebServer startServer(final String host, InetAddress ip, int port, SSLSocketFactory ssl) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(host, request);
            }
        });
        if (ssl != null) {
            server.useHttps(ssl, false);
        }
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.start(ip, port);
        return server;
    }

    /** The chat sockets the data hands out: each "ip" host with the "port" that follows it. */
    private Map<String, Integer> socketAddresses() throws IOException {
        Map<String, Integer> sockets = new LinkedHashMap<>();
        java.util.regex.Pattern pair = java.util.regex.Pattern.compile(
                "\"ip\"\\s*:\\s*\"([^\"]+)\"[^}]*?\"port\"\\s*:\\s*\"?(\\d+)");
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dataDir.toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                java.util.regex.Matcher m = pair.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    sockets.put(m.group(1), Integer.parseInt(m.group(2)));
                }
            }
        }
        return sockets;
    }

    /** Logs a message the chat socket received, as a call. */
    void record(String method, String host, String path, Map<String, String> params) {
        Call call = new Call(method, host, path, params);
        calls.add(call);
        log(call.toString());
    }

    private List<String> hostNames() throws IOException {
        TreeSet<String> hosts = new TreeSet<>();
        for (String line : Files.readAllLines(new File(home, "hosts.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                hosts.add(line.trim());
            }
        }
        String[] dirs = dataDir.list();
        if (dirs != null) {
            for (String dir : dirs) {
                if (dir.contains(".")) {
                    hosts.add(dir);
                }
            }
        }
        return new ArrayList<>(hosts);
    }

    private void writeHostsFile(List<String> hosts, int run) throws IOException {
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null) {
            throw new IOException("run the JVM with -Djdk.net.hosts.file=<file>: the stub server writes it");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hosts.size(); i++) {
            sb.append("127.").append(run).append('.').append(i / 250).append('.').append(1 + i % 250)
                    .append(' ').append(hosts.get(i)).append('\n');
        }
        sb.append("127.0.0.1 localhost\n");
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The certificate the build made for the hosts in hosts.txt (the JVM trusts it: see pom.xml). */
    private static SSLSocketFactory serverSocketFactory() throws IOException {
        String path = System.getProperty("stub.server.keystore", "target/stub-server.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "changeit".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private MockResponse answer(String host, RecordedRequest request) {
        String target = request.getPath();
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(query, params);
        String contentType = request.getHeader("Content-Type");
        Buffer body = request.getBody();
        byte[] bytes = body.readByteArray();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(bytes, StandardCharsets.UTF_8), params);
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(new String(bytes, StandardCharsets.ISO_8859_1), params);
        } else if (bytes.length > 0) {
            params.put("(body)", new String(bytes, StandardCharsets.UTF_8));
        }
        ParamDecoder.decode(home, params);
        if (request.getHandshake() != null) {
            params.put("(https)", request.getHandshake().tlsVersion().javaName());
        }
        Call call = new Call(request.getMethod(), host, path, params);
        calls.add(call);
        log(call.toString());

        synchronized (overrides) {
            for (Map.Entry<String, String> entry : overrides.entrySet()) {
                if ((host + path).contains(entry.getKey())) {
                    return json(200, entry.getValue());
                }
            }
        }
        String relative = path.replaceAll("^/+", "").replaceAll("/+$", "");
        String lower = relative.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                || lower.endsWith(".webp")) {
            return image(host, relative);
        }
        File file = find(host, relative + ".json");
        if (file == null) {
            return json(404, "{\"result\":0,\"errmsg\":\"stub server has no data for " + host + "/" + relative + "\"}");
        }
        try {
            int status = 200;
            File statusFile = new File(file.getPath().replaceFirst("\\.json$", ".status"));
            if (statusFile.isFile()) {
                status = Integer.parseInt(new String(Files.readAllBytes(statusFile.toPath()), StandardCharsets.UTF_8).trim());
            }
            return json(status, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return json(500, "{\"result\":0,\"errmsg\":\"" + e + "\"}");
        }
    }

    /** data/<host>/<relative>, then data/any/<relative>; a '*' in a file name matches any text. */
    private File find(String host, String relative) {
        for (String dir : new String[]{host, "any"}) {
            File exact = new File(new File(dataDir, dir), relative);
            if (exact.isFile()) {
                return exact;
            }
            File parent = exact.getParentFile();
            String[] names = parent.list();
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if (name.contains("*")) {
                    PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + name);
                    if (matcher.matches(Paths.get(exact.getName()))) {
                        return new File(parent, name);
                    }
                }
            }
        }
        return null;
    }

    private MockResponse image(String host, String relative) {
        File file = find(host, relative);
        try {
            byte[] bytes = file != null ? Files.readAllBytes(file.toPath()) : Placeholder.png(relative);
            String type = relative.endsWith(".png") || file == null ? "image/png" : "image/jpeg";
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", type)
                    .setBody(new Buffer().write(bytes));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                params.put(key, value);
            }
        }
    }

    /** Form fields of a multipart body; a file part is noted by its file name and size. */
    private static void parseMultipart(String body, Map<String, String> params) {
        for (String part : body.split("--[^\\r\\n]*\\r\\n")) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4).replaceFirst("\\r\\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                params.put(name.group(1), "(file " + fileName.group(1) + ", " + value.length() + " bytes)");
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private synchronized void log(String line) {
        System.out.println("[stub-server] " + line);
        try {
            logFile.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(logFile, true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // the log file is a convenience; the calls list holds the same
        }
    }

    /** Plain placeholder pictures for images the data names but the data folder lacks. */
    static final class Placeholder {
        static byte[] png(String name) throws IOException {
            int color = 0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040;
            int w = 64, h = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write((color >> 16) & 0xFF);
                    raw.write((color >> 8) & 0xFF);
                    raw.write(color & 0xFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            java.io.DataOutputStream d = new java.io.DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(deflated)) {
                z.write(raw.toByteArray());
            }
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            java.io.DataOutputStream d = new java.io.DataOutputStream(out);
            d.writeInt(data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            d.write(t);
            d.write(data);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(t);
            crc.update(data);
            d.writeInt((int) crc.getValue());
        }
    }
}
