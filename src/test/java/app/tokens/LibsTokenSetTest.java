package app.tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.HandshakeState;
import org.java_websocket.handshake.HandshakeImpl1Client;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.junit.Test;

public class LibsTokenSetTest {

    private static HandshakeImpl1Client handshake(String protocols) {
        HandshakeImpl1Client h = new HandshakeImpl1Client();
        h.setResourceDescriptor("/");
        h.put("Upgrade", "websocket");
        h.put("Connection", "Upgrade");
        h.put("Sec-WebSocket-Version", "13");
        h.put("Sec-WebSocket-Key", "dGhlIHNhbXBsZSBub25jZQ==");
        h.put("Sec-WebSocket-Protocol", protocols);
        return h;
    }

    @Test
    public void draftAcceptsTheSubProtocolAsProtocolDoes() throws Exception {
        StringTokenSet chat = new StringTokenSet("chat");
        Draft_6455 draft = new Draft_6455(Collections.emptyList(), Collections.<IProtocol>singletonList(chat));

        assertEquals(HandshakeState.MATCHED, draft.acceptHandshakeAsServer(handshake("superchat, chat ,x")));
        assertSame(chat, draft.getProtocol());
        assertEquals(HandshakeState.NOT_MATCHED, draft.acceptHandshakeAsServer(handshake("superchat,Chat")));

        for (String header : new String[]{"chat", " a, chat ,c", "chatty", "a,b", "CHAT", "cha t"}) {
            assertEquals(header, new Protocol("chat").acceptProvidedProtocol(header), chat.contains(header));
        }
        assertEquals(chat, ((Draft_6455) draft.copyInstance()).getKnownProtocols().get(0));
    }
}
