/*
 * Adjusts the music-stream volume from a deep link named by the request's template id. It can
 * raise or lower the volume by a tenth of the maximum, mute it, or set it to a fraction given in
 * the extra JSON. Every change shows the system volume UI. Unknown commands do nothing, and the
 * method returns true in every case.
 */
package com.alrivik.feature.deeplink.handler;

import android.content.Context;
import android.media.AudioManager;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

public class VolumeControlHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        String command = request.getTemplateId();
        int currentVolume;
        int maxVolume;
        int delta;
        int newVolume;
        if ("volume_up".equals(command)) {
            // 音量 + 10%
            AudioManager audioManager = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The step is a tenth of the maximum, rounded. For example, max 15 gives round(1.5) =
            // 2, so 7 rises to 9; the result is capped at max. A max below 5 gives a step of 0, so
            // the volume does not move.
            delta = Math.round(maxVolume * 0.1f);
            newVolume = Math.min(maxVolume, currentVolume + delta);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
        } else if ("volume_down".equals(command)) {
            // 音量 - 10%
            AudioManager audioManager = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            delta = Math.round(maxVolume * 0.1f);
            // The same step applied downward and floored at 0; for example, max 15 and volume 1
            // gives 0.
            newVolume = Math.max(0, currentVolume - delta);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
        } else if ("volume_slient".equals(command)) {
            // 静音
            AudioManager audioManager = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Mute here means setting the music stream's volume to 0.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        } else if ("volume_set".equals(command)) {
            // 设定音量为指定比例
            try {
                float ratio;
                // A decoding or JSON failure leaves the volume unchanged, and the method still
                // returns true.
                String extra = URLDecoder.decode(request.getExtraJson(), "UTF-8");
                JSONObject jsonExtra = new JSONObject(extra);
                // A missing "value" reads as 0. The clamp keeps the ratio within 0 to 1, so 1.7
                // becomes 1 and -0.2 becomes 0.
                ratio = (float)jsonExtra.optDouble("value", 0);
                ratio = Math.min(1.0f, Math.max(0.0f, ratio));

                AudioManager audioManager = (AudioManager)AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // For example, ratio 0.5 with max 15 gives round(7.5) = 8.
                newVolume = Math.round(ratio * (float)maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
            } catch (Exception ignored) {
            }
        }
        return true;
    }
}
