/*
 * Final class with no fields, constructors or methods declared.
 */
package camera.asset.placeholder;

public final class AssetPlaceholderHolder {
}
