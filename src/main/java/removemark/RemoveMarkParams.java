package removemark;

/**
 * What the remove-watermark window is opened with: sent as the message object of
 * OPEN_REMOVE_MARK_WINDOW and handed on to the presenter, window and tool bar, which only require
 * it to be present.
 */
public class RemoveMarkParams {
}
