package modules;

/**
 * The camera (wama) resource downloads, driven by WamaSignal: running from camera_active to camera_exit.
 */
public class WamaResourceModule extends DownloadModule {

    public WamaResourceModule() {
        super("wama_resource_module", new String[]{"camera_active"}, new String[]{"camera_exit"});
    }
}
