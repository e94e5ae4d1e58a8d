package app.tokens;

import org.java_websocket.protocols.IProtocol;

public interface TokenSet extends IProtocol {

    String value();

    /**
     * Checks whether the token is one of the comma-separated values, ignoring spaces.
     */
    boolean contains(String other);

    /**
     * Returns the concrete StringTokenSet, so every implementation must produce one.
     */
    StringTokenSet copy();

    @Override
    String toString();

    // Java-WebSocket's names for the three, so that a draft can offer this token as a sub-protocol.
    @Override
    default boolean acceptProvidedProtocol(String inputProtocolHeader) {
        return contains(inputProtocolHeader);
    }

    @Override
    default String getProvidedProtocol() {
        return value();
    }

    @Override
    default IProtocol copyInstance() {
        return copy();
    }
}
