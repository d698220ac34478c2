package infoflow;

/**
 * Keys of the values passed in an InfoFlowParams between list items and their owner.
 */
public final class InfoFlowKeys {

    /** The data item a list item view shows. */
    public static final int ITEM = 1;

    private InfoFlowKeys() {
    }
}
