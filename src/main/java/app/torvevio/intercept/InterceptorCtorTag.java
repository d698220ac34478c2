package app.torvevio.intercept;

/**
 * Parameter type for the package-private NovelInterceptor constructor; null is passed.
 */
public final class InterceptorCtorTag {
}
