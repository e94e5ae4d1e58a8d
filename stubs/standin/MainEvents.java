package standin;

/**
 * Stand-in game-server answers for the launcher, login and main-screen events (Launch, GetUserInfo,
 * SendSmsCode, VerifySmsCode, RefreshToken, RedDotTip, feedback, device login, ...).
 */
final class MainEvents {
    private MainEvents() {
    }

    static void register(GameServer server) {
    }
}
