package app.aitool;

/**
 * The AI-tool history list's item callback: the view that owns the list (AiToolView). The item
 * views hand their clicks, long presses and check changes to it.
 */
public interface AiToolListener {
}
