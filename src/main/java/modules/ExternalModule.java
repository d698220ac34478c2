package modules;

/**
 * Downloads asked for by web pages (ModuleRegistry.isExternal checks its paths); no signal in the tree drives it yet.
 */
public class ExternalModule extends DownloadModule {

    public ExternalModule() {
        super("external_module", new String[]{}, new String[]{});
    }
}
