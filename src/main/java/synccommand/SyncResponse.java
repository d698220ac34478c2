package synccommand;

import java.util.List;

/**
 * The server's answer to an upload: result and status codes, one command per answered item and
 * the server's message.
 */
public interface SyncResponse {

    int getResult();

    int getStatus();

    List<SyncCommand> getItems();

    String getMessage();
}
