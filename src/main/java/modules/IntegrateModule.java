package modules;

/**
 * The integrate-card (CalveRen) resource downloads, driven by CalveRenSignal: running from integrate_card_show to integrate_card_close.
 */
public class IntegrateModule extends DownloadModule {

    public IntegrateModule() {
        super("integrate_module", new String[]{"integrate_card_show"}, new String[]{"integrate_card_close"});
    }
}
