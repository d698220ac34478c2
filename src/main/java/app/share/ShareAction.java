/*
 * The single operation each share tool implements: take file paths and return an ActionResult.
 */
package app.share;

import java.util.List;

interface ShareAction {
    ActionResult execute(List<String> filePaths);
}
