package app.webcore.stats;

/**
 * The stats reporter WebCoreLoadStat is given; StatEventBuffer is the implementation it expects (it
 * casts the reporter back to record events).
 */
public interface WelleVex2CloseClickListener {
}
