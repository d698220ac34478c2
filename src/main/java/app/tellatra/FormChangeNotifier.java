/*
 * Dispatches the PasswordBox_FormChangeFinish event with an empty parameter map when run.
 */
package app.tellatra;

import message.EventDispatcher;

import java.util.HashMap;

public final class FormChangeNotifier implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().dispatchEvent("PasswordBox_FormChangeFinish", new HashMap<>(), null);
    }
}
