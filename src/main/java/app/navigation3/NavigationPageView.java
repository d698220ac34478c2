package app.navigation3;

import com.alrivik.feature.navigation.view.AiToolOperationLayer;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.WidgetActionListener;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;

import launcherstate.LauncherViewState;
import presenter.PresenterAware;

/**
 * View contract that the navigation presenters drive. They push the main and AI-tool widget lists
 * and grid adapters into it and set a highlighted widget. They read back its widget action
 * listener, its AI tool operation layer and its current launcher state.
 */
public interface NavigationPageView extends PresenterAware {
    void setHighlightWidget(WidgetInfo info);

    void setAiData(ArrayList<WidgetInfo> widgets);

    AiToolOperationLayer getAiToolOperationLayer();

    void setAiToolAdapter(LauncherGridAdapter adapter);

    void setAdapter(LauncherGridAdapter adapter);

    void setData(ArrayList<WidgetInfo> widgets);

    WidgetActionListener getWidgetCallback();

    LauncherViewState getCurrentState();
}
