/*
 * Receives probed media metadata, or an error's code, sub-code and message.
 */
package media.audio;

import com.MelvaLor.Apollo.ApolloMetaData;

public interface MetaDataCallback {

    void onMetaData(ApolloMetaData data);

    void onError(int code, int subCode, String msg);

}
