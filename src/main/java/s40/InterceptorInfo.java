/*
 * Supplies the name and biz type that BundleInterceptor reports and releases with.
 */
package s40;

public interface InterceptorInfo {
    String getName();
    String getBizType();
}
