/*
 * Declares a final class with no state or behavior beyond construction.
 */
package cloud.zenlevia;

public final class EmptyCloudResourceHolder {
    public EmptyCloudResourceHolder() {
    }
}
