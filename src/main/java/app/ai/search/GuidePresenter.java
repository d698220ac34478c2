package app.ai.search;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.model.SearchAction;

/**
 * Listener of the search page state in SearchPageModel. SearchPageModel dispatches the
 * first-named form of each callback; the presenters (guide, AI tool strip, associate panel) each
 * override their own name for the same callback, so every dispatched form hands the value on to
 * the other names. A presenter overrides one name of each callback; the rest stay no-ops.
 */
public interface GuidePresenter {

    void onPageModeChanged(@NonNull PageMode pageMode);

    /** Page style (layout value) changed. */
    default void onLayoutValueChanged(int layoutValue) {
        onPageScrolled(layoutValue);
        onCountChanged(layoutValue);
        onTabChanged(layoutValue);
    }

    default void onPageScrolled(int value) {
    }

    default void onCountChanged(int value) {
    }

    default void onTabChanged(int value) {
    }

    /** The selected AI search model changed. */
    default void onSearchModelChanged(AiSearchModelConfig.AiModelItem model) {
        onModelChanged(model);
        onAiModelChanged(model);
    }

    default void onModelChanged(AiSearchModelConfig.AiModelItem model) {
    }

    default void onAiModelChanged(AiSearchModelConfig.AiModelItem model) {
    }

    /** Asking (follow-up) mode turned on or off. */
    default void onAskingModeChanged(boolean asking) {
        onPanelStateChanged(asking);
        onAiSearchStateChanged(asking);
    }

    default void onPanelStateChanged(boolean value) {
    }

    default void onAiSearchStateChanged(boolean value) {
    }

    /** An AI panel opened for the given tool. */
    default void onAiPanelStateChanged(String toolId) {
        onToolSelected(toolId);
        onTextChanged(toolId);
        onHintChanged(toolId);
    }

    default void onToolSelected(String value) {
    }

    default void onTextChanged(String value) {
    }

    default void onHintChanged(String value) {
    }

    /** The associate (suggestion) panel was shown or hidden. */
    default void onAssociateVisibilityChanged(boolean visible) {
        onFocusChanged(visible);
        onVisibilityChanged(visible);
        onSearchBarFocusChanged(visible);
    }

    default void onFocusChanged(boolean value) {
    }

    default void onVisibilityChanged(boolean value) {
    }

    default void onSearchBarFocusChanged(boolean value) {
    }

    /** Result of an AI request: success flag and code. */
    default void onAiStatusChanged(boolean success, String code) {
        onSearchTextChanged(success, code);
        onEventChanged(success, code);
        onAttachmentChanged(success, code);
    }

    default void onSearchTextChanged(boolean flag, String value) {
    }

    default void onEventChanged(boolean flag, String value) {
    }

    default void onAttachmentChanged(boolean flag, String value) {
    }

    /** The copy tip was shown or hidden. */
    default void onCopyTipVisibilityChanged(boolean visible) {
        onKeyboardChanged(visible);
        onFlagChanged(visible);
        onKeyboardVisibilityChanged(visible);
    }

    default void onKeyboardChanged(boolean value) {
    }

    default void onFlagChanged(boolean value) {
    }

    default void onKeyboardVisibilityChanged(boolean value) {
    }

    /** The attached file list was shown or hidden. */
    default void onFileListVisibilityChanged(boolean visible) {
        onStateChanged(visible);
        onFileListChanged(visible);
    }

    default void onStateChanged(boolean value) {
    }

    default void onFileListChanged(boolean value) {
    }

    /** An AI tool view was shown or hidden. */
    default void onAiViewVisibilityChanged(String toolId, boolean visible) {
        onToolToggled(toolId, visible);
        onAiToolChanged(toolId, visible);
        onTextInserted(toolId, visible);
    }

    default void onToolToggled(String value, boolean flag) {
    }

    default void onAiToolChanged(String value, boolean flag) {
    }

    default void onTextInserted(String value, boolean flag) {
    }

    /** The search action (search, picture, document ...) changed. */
    default void onSearchActionChanged(@NonNull SearchAction action) {
        onActionChanged(action);
    }

    default void onActionChanged(SearchAction action) {
    }

    /** The input history panel was shown or hidden. */
    default void onInputHistoryVisibleChanged(boolean visible) {
        onNetworkChanged(visible);
        onEnabledChanged(visible);
        onAiPanelStateChanged(visible);
    }

    default void onNetworkChanged(boolean value) {
    }

    default void onEnabledChanged(boolean value) {
    }

    default void onAiPanelStateChanged(boolean value) {
    }

    /** The input history list was folded or unfolded. */
    default void onInputHistoryFoldChanged(boolean folded) {
        onHomeChanged(folded);
        onActiveChanged(folded);
    }

    default void onHomeChanged(boolean value) {
    }

    default void onActiveChanged(boolean value) {
    }

    /** The search bar text changed. */
    default void onInputTextChanged(String text) {
        onTextSelected(text);
        onQueryChanged(text);
        onSearchTextChanged(text);
    }

    default void onTextSelected(String value) {
    }

    default void onQueryChanged(String value) {
    }

    default void onSearchTextChanged(String value) {
    }
}
