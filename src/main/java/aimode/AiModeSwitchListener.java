package aimode;

/**
 * Told when the AI mode switches; {@code mode} is one of {@link AiMode}'s kinds.
 */
public interface AiModeSwitchListener {
    void onModeSwitch(int mode, ModeExtraInfo extraInfo);
}
