package app.elvelia;

/**
 * A stat handler that listens to the native stat stream; see {@link ElveLiaStatHandler}.
 */
public interface StreamListener extends ElveLiaStatHandler {
}
