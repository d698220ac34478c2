package app.projection3;

/**
 * 给 NsdDiscoveryManager 使用的构造方法标识
 */
public final class ConstructorMarker {
}
