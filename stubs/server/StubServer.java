// Stand-in for the game's server (not rebuilt): it speaks the client's packet framing, prints every
// packet the client sends and answers from a plain-text script. It computes nothing of the game:
// the scripts hold the data. It also serves a folder of placeholder files over HTTP for the
// client's downloads. JDK only; run it with `java stubs/server/StubServer.java` (see README).
//
// Framing, both ways (as app.ui.Packet.encode writes it): type, a two-byte length, the payload; or
// -80, type, a two-byte size, the deflated payload; or -128, type, a four-byte size, the deflated
// payload. Strings are sent as DataWriter.writeString writes long strings: a 0 byte, then writeUTF.
//
// Script: one packet a line, its type then typed fields, grouped under "on connect" and
// "on <type the client sent>", or "on <type> <first payload byte>" for a request with a sub-code
// (that section wins over the plain one):
//   on connect
//   -112 byte:1 short:2 int:3 long:4 boolean:true string:"some text" raw:00ff bytes:00ff
// raw: writes the hex bytes as they are; bytes: writes a four-byte length first (Packet.writeBytes).
// '#' starts a comment line. A line typed on standard input is sent at once to every client.
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class StubServer {

    private static final Map<String, List<String>> script = new LinkedHashMap<>();
    private static final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int port = 3847;
        int httpPort = 8080;
        Path scriptFile = Path.of("stubs/server/scripts/example.txt");
        Path files = Path.of("stubs/server/files");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--host": host = args[i + 1]; break;
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--http": httpPort = Integer.parseInt(args[i + 1]); break;
                case "--script": scriptFile = Path.of(args[i + 1]); break;
                case "--files": files = Path.of(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        readScript(scriptFile);
        serveFiles(host, httpPort, files);
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(host, port));
        System.out.println("stub server on " + host + ":" + port + ", files on http://" + host + ":" + httpPort + "/");
        Thread console = new Thread(StubServer::readConsole);
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void readScript(Path file) throws IOException {
        String section = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("on ")) {
                section = line.substring(3).trim();
                script.computeIfAbsent(section, k -> new ArrayList<>());
            } else if (section != null) {
                script.get(section).add(line);
            }
        }
    }

    private static void serveFiles(String host, int port, Path root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            System.out.println("http GET " + exchange.getRequestURI());
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if (file.toString().endsWith(".png")) {
                // Missing art (icons, mini maps): a blank image, 20 by 20 game units at the
                // desktop's scale 2, the size the client's layout gives an icon.
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        http.start();
    }

    private static void serve(Socket socket) {
        System.out.println("client connected from " + socket.getRemoteSocketAddress());
        DataOutputStream out = null;
        try (socket) {
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            clients.add(out);
            sendSection(out, "connect");
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                byte type = in.readByte();
                byte[] payload;
                if (type == -80 || type == -128) {
                    boolean large = type == -128;
                    type = in.readByte();
                    byte[] packed = new byte[large ? in.readInt() : in.readUnsignedShort()];
                    in.readFully(packed);
                    payload = inflate(packed);
                } else {
                    payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                }
                System.out.println("<- " + type + " (" + payload.length + " bytes) " + hexString(payload));
                String sub = payload.length > 0 ? type + " " + payload[0] : null;
                sendSection(out, sub != null && script.containsKey(sub) ? sub : Byte.toString(type));
            }
        } catch (EOFException e) {
            System.out.println("client disconnected");
        } catch (Exception e) {
            System.out.println("client dropped: " + e);
        } finally {
            clients.remove(out);
        }
    }

    private static void sendSection(DataOutputStream out, String section) throws IOException {
        for (String line : script.getOrDefault(section, List.of())) {
            send(out, line);
        }
    }

    private static void readConsole() {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = console.readLine()) != null; ) {
                if (line.isBlank()) {
                    continue;
                }
                for (DataOutputStream out : clients) {
                    send(out, line.trim());
                }
            }
        } catch (IOException e) {
            System.out.println("console closed: " + e);
        }
    }

    private static void send(DataOutputStream out, String line) throws IOException {
        List<String> words = split(line);
        byte type = (byte) Integer.parseInt(words.get(0));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(buffer);
        for (String word : words.subList(1, words.size())) {
            int colon = word.indexOf(':');
            String kind = word.substring(0, colon), value = word.substring(colon + 1);
            switch (kind) {
                case "byte": data.writeByte(Integer.parseInt(value)); break;
                case "short": data.writeShort(Integer.parseInt(value)); break;
                case "int": data.writeInt(Integer.parseInt(value)); break;
                case "long": data.writeLong(Long.parseLong(value)); break;
                case "boolean": data.writeBoolean(Boolean.parseBoolean(value)); break;
                case "string": data.writeByte(0); data.writeUTF(value); break;
                case "raw": data.write(hex(value)); break;
                case "bytes": data.writeInt(hex(value).length); data.write(hex(value)); break;
                default: throw new IllegalArgumentException("unknown field " + word);
            }
        }
        byte[] frame = frame(type, buffer.toByteArray());
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
        System.out.println("-> " + line);
    }

    /** The frame app.ui.Packet.encode writes: raw up to 99 bytes or when deflating doesn't help. */
    static byte[] frame(byte type, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        byte[] packed = payload.length > 99 ? deflate(payload) : null;
        if (packed == null || packed.length + 4 >= payload.length) {
            out.writeByte(type);
            out.writeShort(payload.length);
            out.write(payload);
        } else if (packed.length > 32763) {
            out.writeByte(-128);
            out.writeByte(type);
            out.writeInt(packed.length);
            out.write(packed);
        } else {
            out.writeByte(-80);
            out.writeByte(type);
            out.writeShort(packed.length);
            out.write(packed);
        }
        return frame.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(9);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hexString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** Splits on spaces, keeping a quoted string:"..." value whole (without its quotes). */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }
}
