package app.chat.logo;

/**
 * Base type of a chat input component's view: the component hands it out as its view and the input
 * bar casts it to the composite panel contract it needs.
 */
public interface ChatThemeBase {

    /** Binds the view to its component (the model whose state it shows). */
    void bind(Object model);
}
