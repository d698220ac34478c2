package clouddrive.backup;

/**
 * 构造方法的占位参数类型
 */
public final class ConstructorToken {
}
