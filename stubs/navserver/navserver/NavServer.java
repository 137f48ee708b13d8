/*
 * Stand-in for the server the bundled SDK talks to (navbuilder.sdk's TcpNetwork and
 * TcpConnection). It listens on 127.0.0.1 and speaks the SDK's protocol (sdk.md 1.3) with the
 * SDK's own tree codec and template library:
 *   - both ways, mux entries: a header byte (top two bits: length bytes - 1, low six: name
 *     length - 1), the name, the big-endian payload length, the payload;
 *   - the "iden!" entry that opens each connection: the template library's 20-byte digest and
 *     the client's "iden" tree. A credential other than the one in the settings file
 *     navserver.properties beside this file is refused with error 4046 and the connection
 *     closed; otherwise the answer is an "iden-receipt" carrying the client-guid the client sent,
 *     or a new one when it asked for one (want-client-guid-assigned);
 *   - every other entry, a request: flags byte, id byte, TPS packet of a "query" element holding
 *     the request's tree. It goes to the handler added for the entry's name (handle), whose tree
 *     is the answer; a request with no handler, or one its handler refuses, is answered with a
 *     server error (error code 4299 or the refusal's code).
 * Answers are entries named as what they answer: status byte (0 reply, 2 server error), the
 * request's id, the TPS packet of the answer tree (ResponseImpl reads them).
 * Start it with NavServer.start(); it returns the port. What it does is logged on standard
 * output, each line starting with "navserver:".
 */
package navserver;

import com.navbuilder.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.DecodingStream;
import navbuilder.sdk.EmptyCharSource;
import navbuilder.sdk.FieldReader;
import navbuilder.sdk.PacketDecoder;
import navbuilder.sdk.PacketWriter;
import navbuilder.sdk.ResponseData;
import navbuilder.sdk.SpeedLimitRegion;
import navbuilder.sdk.XmlNode;

public class NavServer {

    /** The settings file, relative to the project's root (the working directory of tests and the device). */
    public static final Path SETTINGS = Paths.get("stubs/navserver/navserver/navserver.properties");

    /** Answers the requests of one name. */
    public interface Handler {
        /** The answer tree for the request's tree (the query element's child). */
        XmlNode answer(XmlNode request) throws NBException;
    }

    /** The same template library the client has (it ships with the SDK). */
    static final ResponseData LIBRARY = SpeedLimitRegion.SpeedZone.loadTemplateLibrary(EmptyCharSource.openStream(0));

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static ServerSocket server;

    /** The services of the server, by request name. */
    static {
        handle("search", SearchHandler::search);
        handle("proxpoi", SearchHandler::proxpoi);
        handle("reverse-geocode", GeocodeHandler::reverseGeocode);
        handle("location", LocationHandler::location);
        handle("coupon", ImageHandler::coupon);
        handle("maptile-source", MapTiles::answer);
    }

    /** Answers the requests named name with handler from now on. */
    public static void handle(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** The credential the server accepts, from its settings file. */
    public static String credential() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(SETTINGS)) {
            settings.load(in);
        }
        return settings.getProperty("credential");
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = server.accept();
                        Thread t = new Thread(() -> serve(client), "navserver connection");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "navserver");
            accept.setDaemon(true);
            accept.start();
            log("listening on 127.0.0.1:" + server.getLocalPort());
        }
        return server.getLocalPort();
    }

    static void log(String line) {
        System.out.println("navserver: " + line);
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[][] entry = readEntry(in);
            if (!"iden!".equals(new String(entry[0], StandardCharsets.US_ASCII))) {
                log("connection not opened with iden!, closed");
                return;
            }
            if (!identify(entry[1], out)) {
                return;
            }
            while ((entry = readEntry(in)) != null) {
                answer(new String(entry[0], StandardCharsets.US_ASCII), entry[1], out);
            }
        } catch (Exception e) {
            log("connection ended: " + e);
        }
    }

    /** Answers the identity; false when the client is refused. */
    private static boolean identify(byte[] payload, OutputStream out) throws Exception {
        if (!Arrays.equals(Arrays.copyOf(payload, 20), LIBRARY.getBytes())) {
            log("the client's template library differs from the server's");
        }
        XmlNode iden = decode(Arrays.copyOfRange(payload, 20, payload.length));
        DataNode receipt = new DataNode("iden-receipt");
        String credential = iden.hasAttribute("credential") ? new String(iden.getAttribute("credential"), StandardCharsets.UTF_8) : "";
        if (!credential.equals(credential())) {
            DataNode error = new DataNode("error", receipt);
            FieldReader.writeNumber(error, "code", 4046);
            error.putAttachment("description", "credential refused".getBytes(StandardCharsets.UTF_8));
            writeEntry(out, "iden", answerPayload(2, 0, receipt));
            log("iden refused: credential \"" + credential + "\" is not the server's (error 4046)");
            return false;
        }
        byte[] guid;
        if (iden.hasAttribute("client-guid")) {
            guid = iden.getAttribute("client-guid");
            log("iden accepted, client-guid " + new String(guid, StandardCharsets.ISO_8859_1) + " echoed");
        } else {
            guid = UUID.randomUUID().toString().getBytes(StandardCharsets.ISO_8859_1);
            log("iden accepted, client-guid " + new String(guid, StandardCharsets.ISO_8859_1) + " assigned");
        }
        receipt.putAttachment("client-guid", guid);
        writeEntry(out, "iden", answerPayload(0, 0, receipt));
        return true;
    }

    private static void answer(String name, byte[] payload, OutputStream out) throws Exception {
        int id = payload[1];
        XmlNode query = decode(Arrays.copyOfRange(payload, 2, payload.length));
        XmlNode request = query.getChildCount() > 0 ? query.getChild(0) : query;
        Handler handler = handlers.get(name);
        try {
            if (handler == null) {
                throw new NBException(4299, "no handler");
            }
            writeEntry(out, name, answerPayload(0, id, handler.answer(request)));
            log("answered " + name + " (id " + id + ")");
        } catch (NBException refusal) {
            DataNode reply = new DataNode("server-error");
            DataNode error = new DataNode("error", reply);
            FieldReader.writeNumber(error, "code", refusal.getErrorCode());
            error.putAttachment("description", String.valueOf(refusal.getMessage()).getBytes(StandardCharsets.UTF_8));
            writeEntry(out, name, answerPayload(2, id, reply));
            log("refused " + name + " (id " + id + "): error " + refusal.getErrorCode());
        }
    }

    public static XmlNode decode(byte[] packet) throws Exception {
        return PacketDecoder.decodePacket(LIBRARY, new DecodingStream(packet));
    }

    public static byte[] answerPayload(int status, int id, XmlNode tree) {
        byte[] packet = PacketWriter.write(LIBRARY, tree);
        byte[] payload = new byte[packet.length + 2];
        payload[0] = (byte) status;
        payload[1] = (byte) id;
        System.arraycopy(packet, 0, payload, 2, packet.length);
        return payload;
    }

    /** The next entry as {name, payload}; null at the end of the stream. */
    public static byte[][] readEntry(DataInputStream in) throws IOException {
        int header = in.read();
        if (header < 0) {
            return null;
        }
        byte[] name = new byte[(header & 0x3F) + 1];
        in.readFully(name);
        long length = 0;
        for (int i = (header >>> 6) + 1; i > 0; i--) {
            length = length << 8 | in.readUnsignedByte();
        }
        byte[] payload = new byte[(int) length];
        in.readFully(payload);
        return new byte[][] {name, payload};
    }

    public static void writeEntry(OutputStream out, String name, byte[] payload) throws IOException {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        int lengthBytes = payload.length > 0xFFFFFF ? 4 : payload.length > 0xFFFF ? 3 : payload.length > 0xFF ? 2 : 1;
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        entry.write((lengthBytes - 1) << 6 | (nameBytes.length - 1));
        entry.write(nameBytes);
        for (int i = lengthBytes - 1; i >= 0; i--) {
            entry.write(payload.length >>> (8 * i));
        }
        entry.write(payload);
        entry.writeTo(out);
        out.flush();
    }
}
