/*
 * Supplies the speech recognition client with its settings: the WebSocket URL is looked up from
 * the owner's current model type on every call, and the environment is always release.
 */
package app.voice;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.qkasr.QkASRConfig;
import com.alrivik.feature.qkasr.QkASRConstants;

class ReleaseAsrConfig extends QkASRConfig {
    final QuarkAsrModel owner;

    ReleaseAsrConfig(QuarkAsrModel owner) {
        this.owner = owner;
    }

    @Override
    public String getWsUrl() {
        return EvoVoiceSearchConfigHelper.INSTANCE.getAsrWsUrl(owner.getAsrModelType());
    }

    @Override
    public QkASRConstants.ENVIRONMENT getEnvironment() {
        return QkASRConstants.ENVIRONMENT.RELEASE;
    }
}
