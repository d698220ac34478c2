/*
 * Mutable bundle of four public strings (key, value, category and label), all filled by the
 * constructor.
 */
package visual.stat;

public class StatParams {

    public String key;
    public String value;

    public String category;
    public String label;

    public StatParams(String k, String v, String c, String l) {
        key = k;
        value = v;
        category = c;
        label = l;
    }

}
