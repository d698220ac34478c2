package anticheat;

/**
 * 空回调类：只是为了让直接umid时，可以发起抗刷请求.
 */
public final class NoopUmidCallback implements UmidProvider.UmidCallback {
}
