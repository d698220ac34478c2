// Stand-in for the video player engine (its native library is not part of this program): the callback interface
// the engine's SDK calls back into the app through. With no engine loaded nothing calls it.
package com.MelvaLor.Apollo;

import java.util.List;
import java.util.Map;

/**
 * What the engine asks of the app: decrypting and encrypting its data, log levels and config strings, toasts,
 * exception log upload, public request parameters and re-sent statistics.
 */
public interface ApolloSDKDelegate {
    byte[] decrypt(int type, byte[] encryptedData);

    byte[] encrypt(int type, byte[] plainData);

    void onApolloSoLoaded();

    int getGlobalLogLevel();

    int getRuntimeLevel();

    String getGlobalApolloStrConfig();

    String getCustomConfig(String key);

    void showToast(int type, int duration, String message);

    void showToastInMainThread(String label, int type, String message, boolean isShort);

    void uploadExceptionLogToServer(String type, String content, boolean realtime, boolean background);

    Map<String, String> getPublicParamValue(String bType, String url, List<String> recommendParams, List<String> payParams);

    void reissueApolloStatics(Map<String, String> staticsList);
}
