package modules;

/**
 * Downloads asked for by web pages (ModuleRegistry.isExternal checks its paths); no signal in the tree drives it yet.
 */
public class ExternalModule extends DownloadModule {

    public ExternalModule() {
        super("external_module", new String[]{}, new String[]{});
    }

    /** Passes each signal a signal-lamp message carries for the modules on to this module. */
    public void dispatchSignals(java.util.List<String> signals, String source) {
        for (String signal : signals) {
            send(getName(), signal);
        }
    }
}
