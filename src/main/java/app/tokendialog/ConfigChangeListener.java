/*
 * Configuration listener that keeps a reference to the prompt dialog that registers it.
 */
package app.tokendialog;

import com.alrivik.ui.prodialog.ConfigurationListener;

public final class ConfigChangeListener implements ConfigurationListener {
	public final TokenPromptDialog dialog;


	public ConfigChangeListener(TokenPromptDialog promptDialog) {
       dialog = promptDialog;
	}
}
