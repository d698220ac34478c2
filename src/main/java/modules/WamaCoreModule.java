package modules;

/**
 * The camera (wama) core downloads; no signal in the tree drives it yet.
 */
public class WamaCoreModule extends DownloadModule {

    public WamaCoreModule() {
        super("wama_core_module", new String[]{}, new String[]{});
    }
}
