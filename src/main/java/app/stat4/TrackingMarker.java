package app.stat4;

/**
 * 埋点委托接口
 */
public interface TrackingMarker {
}
