package livestats;

/**
 * Holder the live players read (LiveOnlinePlayer, LivePlaybackPlayer) before their LiveConfigs
 * reads, so this class is loaded first. Its state is the holder's one value; nothing sets it yet.
 */
public class LiveStatsHolder {
    public static int state;
}
