package initconfig;

/**
 * Initialisation state read by the personal page (PersonalPagePresenter.bindWindow reads the flag
 * before it reports "please init first!"). Nothing in the tree sets it, so it keeps the default 0.
 */
public final class InitConfig {
    public static int initFlag;

    private InitConfig() {
    }
}
