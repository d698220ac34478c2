package game;

/**
 * Built-in script injected into a mini game's pages when the host supplies no custom script for
 * the game's origin. This build ships no built-in game scripts, so there is none for any origin.
 */
public final class GameScriptProvider {

    private GameScriptProvider() {
    }

    public static String getScript(String origin) {
        return "";
    }
}
