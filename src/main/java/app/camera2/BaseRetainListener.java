package app.camera2;

import app.services.CommentObserver;

/**
 * Declares no members; subclasses implement CommentObserver.
 */
public abstract class BaseRetainListener implements CommentObserver {
}
