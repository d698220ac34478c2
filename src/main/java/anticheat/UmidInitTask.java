/*
 * Posted after encryption init succeeds. It starts the umid fetch with a non-null callback, which
 * makes saveUmid send the request afterward.
 */
package anticheat;

/**
 * 空回调初始化umid。
 */
public final class UmidInitTask implements Runnable {

    @Override
    public void run() {
        UmidProvider.initUmid(new NoopUmidCallback());
    }
}
