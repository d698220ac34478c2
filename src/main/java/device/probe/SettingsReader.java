/*
 * Abstracts reading a string setting by name through a supplied ContentResolver.
 */
package device.probe;

import android.content.ContentResolver;

public interface SettingsReader {

    String getSettingString(ContentResolver contentResolver, String s);
}
