package app.navi2;

/**
 * BlackListConfig 构造器使用的参数类型
 */
public final class BlackListToken {
}
