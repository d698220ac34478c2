// Stand-in for the maker's hybrid web container (not taken from any registry): base of bridge plugins.
package android.taobao.windvane.jsbridge;

public abstract class WVApiPlugin {
}
