/*
 * Subclasses BaseRetainListener without adding or overriding any members.
 */
package app.camera2;

public class ServiceStub extends BaseRetainListener {
}
