/*
 * Serves tools with no matching action by returning code -1 and an empty message for any input.
 */
package app.share;

import java.util.List;

public class NoOpShareAction implements ShareAction {

    @Override
    public ActionResult execute(List<String> filePaths) {
        return ActionResult.of(-1, "");
    }
}
