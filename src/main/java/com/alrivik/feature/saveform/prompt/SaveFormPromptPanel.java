/*
 * Declares a prompt-panel type whose behavior all comes from AccountGatedHandler.
 */
package com.alrivik.feature.saveform.prompt;

import app.saveform2.AccountGatedHandler;

public class SaveFormPromptPanel extends AccountGatedHandler {
}
