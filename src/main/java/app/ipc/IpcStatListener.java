/*
 * Callback interface for start, stop and finish, int state changes, named events with a long, and
 * cost and duration values.
 */
package app.ipc;

import interaction.InteractionCallbacks;

public interface IpcStatListener extends InteractionCallbacks {
    public void onCost(long arg1);

    public void onFinish();

    public void onDuration(long arg1);

    public void onEvent(String arg1, long arg2);

    public void onStart();

    public void onStateChanged(int arg1);

    public void onStop();
}
