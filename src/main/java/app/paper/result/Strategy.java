package app.paper.result;

import app.walle.ParamHolder;

/**
 * The page selection of a PanelMode: which pages an export in that mode takes.
 */
public interface Strategy {
    /** Whether the given page (a PaperPageModelInternal) is taken. */
    boolean select(ParamHolder page);
}
