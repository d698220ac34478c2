package episode;

/**
 * Marks a module that can be handed episode item clicks; it declares no callbacks of its own.
 */
public interface EpisodeItemClickListener {
}
