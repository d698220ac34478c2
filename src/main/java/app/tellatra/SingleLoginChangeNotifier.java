/*
 * Dispatches the PasswordBox_FormChangeFinish event with an empty parameter map after a single
 * login has been saved.
 */
package app.tellatra;

import message.EventDispatcher;

import java.util.HashMap;

public final class SingleLoginChangeNotifier implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().dispatchEvent("PasswordBox_FormChangeFinish", new HashMap<>(), null);
    }
}
