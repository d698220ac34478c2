package downloadcore;

/**
 * The session a download backend works for; backends look its records up through it.
 */
public interface DownloadConfig {
}
