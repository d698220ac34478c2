package app.navi2;

/**
 * MoveConfig 构造器使用的参数类型
 */
public final class MoveConfigToken {
}
