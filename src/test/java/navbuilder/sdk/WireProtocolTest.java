/*
 * Round-trips a request tree through both ends of the protocol. The client frames and encodes it
 * with PacketWriter, and NavServer reads the frames and decodes the tree. NavServer then frames an
 * answer that carries the decoded tree back, and ResponseReader turns it into a Response. Trees
 * are compared as text from describe, so the check covers names, attachments and child order.
 */
package navbuilder.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.TreeSet;

import navserver.NavServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client's framing and tree codec against the server stand-in's, both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class WireProtocolTest {

    @Test
    public void aRequestTreeSurvivesTheClientsEncoderAndTheServersDecoderAndBack() throws Exception {
        ResponseData library = SpeedLimitRegion.SpeedZone.loadTemplateLibrary(EmptyCharSource.openStream(0));
        // Shapes of every kind, over 127 nodes and a field over 127 bytes (two-byte varints).
        DataNode query = new DataNode("query");
        DataNode iden = new DataNode("iden", query);
        iden.putAttachment("language", "en-US".getBytes());
        iden.putAttachment("device", "console".getBytes());
        iden.putAttachment("carrier", "wifi".getBytes());
        XmlLongs.putLong(iden, "client-session", 1234567890123L);
        iden.putAttachment("credential", "c".repeat(300).getBytes());
        new DataNode("want-iden-receipt", iden);
        new DataNode("error", new DataNode("server-error", iden)).putAttachment("code", "4046".getBytes());
        new DataNode("emulator", iden);
        for (int i = 0; i < 130; i++) new DataNode("want-client-guid-assigned", query);
        new DataNode("error", new DataNode("server-error", query)).putAttachment("code", "4299".getBytes());

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        PacketWriter client = new PacketWriter(wire);
        // An empty ping frame goes first, so reading the second frame also checks that a
        // zero-length payload is framed without spilling into the next one.
        client.writeEntry("ping", new byte[0]);
        client.writeEntry("iden!", PacketWriter.write(library, query));
        DataInputStream server = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        // readEntry returns the frame's parts with the payload at index 1.
        assertEquals(0, NavServer.readEntry(server)[1].length);
        XmlNode received = NavServer.decode(NavServer.readEntry(server)[1]);
        assertEquals(describe(query), describe(received));

        ByteArrayOutputStream back = new ByteArrayOutputStream();
        NavServer.writeEntry(back, "iden", NavServer.answerPayload(0, 7, received));
        // Every Transport method called on this proxy returns library; a method whose return type
        // cannot hold a ResponseData fails with ClassCastException, and a void method ignores the
        // value.
        Transport transport = (Transport) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Transport.class}, (proxy, method, args) -> library);
        Response answer = new ResponseReader(transport, new DecodingStream(back.toByteArray())).readResponse();
        assertTrue(answer.isReply());
        // The 7 passed to answerPayload comes back as the response type.
        assertEquals(7, answer.getType());
        assertEquals(describe(query), describe(answer.getReply()));
    }

    private static String describe(XmlNode node) {
        // Attachment names go through a TreeSet, so their order on the wire does not matter, while
        // children are appended in order and must match in order; values are decoded with the
        // platform charset.
        StringBuilder text = new StringBuilder(node.getName()).append('{');
        TreeSet<String> fields = new TreeSet<>();
        for (Enumeration<?> e = node.attachmentNames(); e.hasMoreElements(); ) fields.add((String) e.nextElement());
        for (String field : fields) text.append(field).append('=').append(new String(node.getAttachment(field))).append(' ');
        for (Enumeration<?> e = node.getChildren(); e.hasMoreElements(); ) text.append(describe((XmlNode) e.nextElement()));
        return text.append('}').toString();
    }
}
