package fileanalyse;

/**
 * Listener told about files whose analyse (sniff) result is known.
 */
public interface FileAnalyseListener {
}
