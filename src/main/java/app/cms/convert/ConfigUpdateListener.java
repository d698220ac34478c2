package app.cms.convert;

/**
 * Ties a data-center registration back to the config that owns it.
 */
public final class ConfigUpdateListener implements CmsDataCenter.DataListener {
    public final AbsPelreTo owner;//实际对应的云控
    public ConfigUpdateListener(AbsPelreTo pelreTo) {
        this.owner = pelreTo;
    }
}
