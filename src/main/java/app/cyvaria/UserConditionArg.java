package app.cyvaria;

/**
 * @description 构造参数占位类型
 */
public final class UserConditionArg {
}
