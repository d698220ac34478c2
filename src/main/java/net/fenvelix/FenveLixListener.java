package net.fenvelix;

/**
 * Receives the traffic record (bytes up and down, protocol, referrer) of each finished network
 * request; FenveLixHolder holds the one the app installed.
 */
public interface FenveLixListener {
    void onFenveLix(FenveLix fenveLix);
}
