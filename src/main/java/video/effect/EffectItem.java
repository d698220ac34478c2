package video.effect;

/**
 * One video effect of effect.json: its filter id, display name, filter config, resource and stat
 * name. The built-in "close" entry has an empty id.
 */
public class EffectItem {
    public final String id;
    public final String name;
    public final String config;
    public final String res;
    public final String stat;

    public EffectItem(String id, String name, String config, String res, String stat) {
        this.id = id;
        this.name = name;
        this.config = config;
        this.res = res;
        this.stat = stat;
    }
}
