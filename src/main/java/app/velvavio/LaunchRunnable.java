/*
 * Runnable that sends MSG_OPEN_PICKER through the EventDispatcher singleton, with both int
 * arguments 0 and the captured PickerRequest as payload, on whatever thread runs it.
 */
package app.velvavio;

import picker.PickerRequest;

import message.EventDispatcher;
import message.MessageIds;

public final class LaunchRunnable implements Runnable {
    public final PickerRequest request;

    public LaunchRunnable(PickerRequest pickerRequest) {
        this.request = pickerRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PICKER, 0, 0, this.request);
    }
}
