package app.navi2;

/**
 * GuidanceConfig 构造器使用的参数类型
 */
public final class GuidanceToken {
}
