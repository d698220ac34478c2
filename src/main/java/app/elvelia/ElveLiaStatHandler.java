package app.elvelia;

/**
 * The stat engine given to {@link ElveLiaManager.Builder2#configure}; once one is set, native
 * stat maps are posted on to the study window controller.
 */
public interface ElveLiaStatHandler {
}
