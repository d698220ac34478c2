package app.navi2;

/**
 * IconUpdateConfig 构造器使用的参数类型
 */
public final class IconUpdateToken {
}
