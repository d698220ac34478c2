package video.effect;

/**
 * 仅用作构造函数参数类型的空标记类。
 */
public final class PrivateCtorToken {}
