package scan.wama;

/**
 * Same init as WamaLoadAction, but it reports through WamaCheckCallback and is used by ensureWama.
 */
public final class WamaCheckAction implements mt1.n_2<Boolean> {

    @Override
    public void a(mt1.m_2<Boolean> emitter) {
        WalleHelper.initWama(new WamaCheckCallback(emitter), false);
    }
}
