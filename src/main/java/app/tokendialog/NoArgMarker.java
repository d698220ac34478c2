package app.tokendialog;

/**
 * 单例构造方法的参数标记
 */
public final class NoArgMarker { }
