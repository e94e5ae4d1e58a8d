/*
 * Checks that StringTokenSet.contains gives the same answer as the WebSocket library's
 * Protocol.acceptProvidedProtocol for one token over a set of header values.
 */
package app.tokens;

import static org.junit.Assert.assertEquals;

import org.java_websocket.protocols.Protocol;
import org.junit.Test;

public class LibsTokenSetTest {

    @Test
    public void containsMatchesAsTheLibrarysProtocolDoes() {
        StringTokenSet chat = new StringTokenSet("chat");
        // The headers cover an exact match, a comma list with spaces around the token, a longer
        // word, an absent token, other letter case and a space inside the token.
        for (String header : new String[]{"chat", " a, chat ,c", "chatty", "a,b", "CHAT", "cha t"}) {
            assertEquals(header, new Protocol("chat").acceptProvidedProtocol(header), chat.contains(header));
        }
    }
}
