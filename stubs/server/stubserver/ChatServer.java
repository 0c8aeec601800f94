/*
 * Part of the server stand-in: the chat socket of the live rooms (and of the other screens that
 * bind the app's SocketService), on the ip/port pairs the data hands out. It speaks the app's
 * protocol: the client sends CRLF-ended lines, XXTEA-encrypted with the app's key (or plain JSON
 * such as {"type":"19"}) plus urgent bytes as a heartbeat, which are dropped; the server sends JSON
 * objects ended by '\n'. A "type=1" line joins the client to its room_id; a "type=2" line is a
 * comment, handed on to every client of that room as a type 2 / subtype 1 message; every client
 * gets the server time (type 19) each second, so its read timeout never fires. Every line
 * received is logged as a call "<host>:<port>/type<type>" with its fields.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

final class ChatServer {

    /** One connected client and the room it joined. */
    private static final class Client {
        final Socket socket;
        volatile String room = "";

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String json) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private final String name;
    private final ServerSocket server;
    private final StubServer log;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private ChatServer(String name, ServerSocket server, StubServer log) {
        this.name = name;
        this.server = server;
        this.log = log;
    }

    static void start(String host, InetAddress ip, int port, StubServer log) throws IOException {
        ChatServer chat = new ChatServer(host + ":" + port, new ServerSocket(port, 50, ip), log);
        daemon(chat::accept);
        daemon(chat::tick);
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "stub-chat");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Client client = new Client(server.accept());
                clients.add(client);
                daemon(() -> read(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tick() {
        while (!server.isClosed()) {
            for (Client client : clients) {
                client.send(timeMessage());
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void read(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    receive(client, line.trim());
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            clients.remove(client);
            client.close();
        }
    }

    private void receive(Client client, String line) {
        Map<String, String> fields = parse(line);
        String type = fields.containsKey("type") ? fields.get("type") : "";
        log.record("SOCKET", name, "/type" + type, fields);
        if ("1".equals(type)) {
            client.room = fields.containsKey("room_id") ? fields.get("room_id") : "";
        } else if ("2".equals(type)) {
            Map<String, String> comment = new LinkedHashMap<>();
            comment.put("type", "2");
            comment.put("subtype", "1");
            comment.put("room_id", fields.get("room_id"));
            comment.put("memberid", fields.get("memberid"));
            comment.put("username", fields.get("nick"));
            comment.put("headface", fields.get("headface"));
            comment.put("isvip", fields.get("isvip"));
            comment.put("min_content", fields.get("comment"));
            comment.put("send_time", new SimpleDateFormat("HH:mm").format(new Date()));
            String json = new Gson().toJson(comment);
            for (Client other : clients) {
                if (other.room.equals(fields.get("room_id"))) {
                    other.send(json);
                }
            }
        } else if ("19".equals(type)) {
            client.send(timeMessage());
        }
    }

    private static String timeMessage() {
        return "{\"type\":\"19\",\"time\":\"" + System.currentTimeMillis() / 1000 + "\"}";
    }

    /** The fields of a line: plain JSON, or a form text (key=value&..., URL-encoded values) encrypted with the app's key. */
    private static Map<String, String> parse(String line) {
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            if (line.startsWith("{")) {
                Map<String, Object> json = new Gson().fromJson(line, new TypeToken<Map<String, Object>>() {
                }.getType());
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    fields.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } else {
                StubServer.parseForm(ParamDecoder.xxteaDecrypt(line, ParamDecoder.appKey()), fields);
            }
        } catch (Exception e) {
            fields.put("error", e + ": " + line);
        }
        return fields;
    }
}
