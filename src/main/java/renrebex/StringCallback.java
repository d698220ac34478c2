/*
 * Gets the raw switch URI that PlwResConfigManager passes on for a registered biz id.
 */
package renrebex;

public interface StringCallback {
    void onReceive(String uri);
}
