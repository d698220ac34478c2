// Stand-in for the maker's network channel library (not taken from any registry): network speed classes.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow,
    Fast
}
