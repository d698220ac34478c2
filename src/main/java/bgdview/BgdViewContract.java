package bgdview;

/**
 * The split-info manager that SplitInfoHolder keeps once per process (set by the host at start-up,
 * read by the split request code). No member of it is read in this tree yet.
 */
public interface BgdViewContract {
}
