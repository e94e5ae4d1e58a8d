/*
 * Service token; expiresAt is in epoch seconds, compared with Instant.now().
 */
package app.voice;

public final class TtsToken {
    public String token;
    public long expiresAt;

    public TtsToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

}
