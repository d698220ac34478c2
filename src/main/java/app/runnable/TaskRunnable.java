/*
 * A Runnable that, when run, calls AiVoiceAssistantState.dismissAsync on the state captured at
 * construction.
 */
package app.runnable;

public final class TaskRunnable implements Runnable {
    public final AiVoiceAssistantState state;

    public TaskRunnable(AiVoiceAssistantState aiVoiceAssistantState) {
        this.state = aiVoiceAssistantState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiVoiceAssistantState.dismissAsync(this.state);
    }
}
