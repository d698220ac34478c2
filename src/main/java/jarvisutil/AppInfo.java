package jarvisutil;

/**
 * App information of the workflow engine's debug tools. AccsBindingTask takes this class's lock
 * while it fills the device info it reports; no member of it is read there.
 */
public final class AppInfo {

    private AppInfo() {
    }
}
