package recovery;

/** The main page's unfinished-session recovery card as the page contract exposes it (the current layout has none). */
public interface RecoveryView {
}
