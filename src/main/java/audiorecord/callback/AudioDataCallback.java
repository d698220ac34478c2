/*
 * Callback contract delivering a non-null audio byte array plus a mute flag.
 */
package audiorecord.callback;

import org.jetbrains.annotations.NotNull;

public interface AudioDataCallback {

    void onAudioData(@NotNull byte[] data, boolean isMute);


}
