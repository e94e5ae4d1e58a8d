/*
 * Wraps one non-null string and tests whether it appears in a comma-separated list. equals,
 * hashCode and toString all delegate to that string, so two sets with the same text are equal and
 * hash alike.
 */
package app.tokens;

import java.util.regex.Pattern;

final public class StringTokenSet implements TokenSet {

    public final String token;
    public final static Pattern SPACE_PATTERN = Pattern.compile(" ");
    public final static Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Null is rejected here, so token is never null and the other methods use it without checks.
     */
    public StringTokenSet(final String others) {
        if (others == null) {
            throw new IllegalArgumentException();
        }

        this.token = others;
    }

    @Override
    public final StringTokenSet copy() {
        return new StringTokenSet(this.token);
    }

    @Override
    public final String value() {
        return this.token;
    }

    @Override
    public final boolean contains(final String other) {
        // Spaces are removed everywhere, not only beside commas, and then each piece must equal
        // the token exactly. For example, token "ab" matches "x, a b" because it becomes "x,ab".
        // Tabs and other whitespace are kept.
        final String string = SPACE_PATTERN.matcher(other)
                .replaceAll("");
        final String[] tokens = COMMA_PATTERN.split(string);

        for (final String iterableTokens : tokens) {
            if (token.equals(iterableTokens)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // The exact class comparison is enough because the class is final.
        if (object == null || StringTokenSet.class != object.getClass()) {
            return false;
        }

        final StringTokenSet token = (StringTokenSet) object;
        return this.token.equals(token.token);
    }

    @Override
    public final int hashCode() {
        return this.token.hashCode();
    }

    @Override
    public final String toString() {
        return this.token;
    }
}
