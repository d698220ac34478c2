package scan.wama;

/**
 * Starts Wama init and hands the emitter to WamaLoadCallback for the result.
 */
public final class WamaLoadAction implements mt1.n_2<Boolean> {

    @Override
    public void a(mt1.m_2<Boolean> emitter) {
        WalleHelper.initWama(new WamaLoadCallback(emitter), false);
    }
}
