package app.search.mode;

/**
 * Click receiver of an AI multi-mode item view (AiMultiModeItemView.aiModeItemViewClick).
 */
public interface AiModeItemClickListener {
}
