package app.tokens;

public interface TokenSet {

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
}
