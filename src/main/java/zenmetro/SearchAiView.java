/*
 * View contract for an AI tool: exposes its config and lets callers refresh, show or dismiss it,
 * inheriting PresenterAware and ThemeChangeListener.
 */
package zenmetro;

import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.ui.prodialog.ThemeChangeListener;

import presenter.PresenterAware;

public interface SearchAiView extends PresenterAware, ThemeChangeListener {
    QkEvoSearchAiConfig getAiConfig();

    void refreshAiTool();

    void showAiTool();

    void dismissAiTool();

}
