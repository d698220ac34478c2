package paper.task;

// Remembers whether the history save has already been started
public class SaveState {
    /**
     * This is plain unsynchronized state and assumes the nodes sharing it run on one thread at a
     * time.
     */
    private boolean saving;

    static boolean isSaving(SaveState state) {
        return state.saving;
    }

    static void setSaving(SaveState state, boolean saving) {
        state.saving = saving;
    }
}
