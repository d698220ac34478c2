package scan.wama;

public final class WamaDownloadMapper implements ot1.i_2<Boolean, mt1.l_2<Boolean>> {

    @Override
    public mt1.l_2<Boolean> apply(Boolean aBoolean) {
        // A false result becomes an error. True goes on to load the manifest through
        // WalleManifestLoader.
        if (!aBoolean) {
            return mt1.l_2.h(new Throwable("downlad/install Wama fail"));
        }
        return mt1.l_2.d(new WalleManifestLoader());
    }
}
