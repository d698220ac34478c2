package clouddrive;

/**
 * Declares no members. It holds no state and has nothing to call.
 */
public class MessageSyncHandler {
}
