/*
 * Switches the shared bottom menu view model between two layouts when the practice tab mode
 * changes. In CAPTURE_MORE mode it clears the title, enter, first, second and hint flags and
 * installs the question menu factory. In any other mode it sets title, enter and hint, clears
 * first and second, and installs NormalMenuFactory. The factory is built once in the constructor
 * around the given menu state, so every view it creates shares that state.
 */
package com.alrivik.feature.study.main.practice.capture;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.view.NormalMenuFactory;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

public class BottomMenuController {
    private final QuesBottomMenuViewFactory factory;
    private final BottomMenuVModel viewModel;

    /**
     * Starts null, so the first setMode call always applies its values.
     */
    private QuestionPracticeTabManager.Mode mode;

    public BottomMenuController(ExtendedViewModelHub hub, BottomMenuState menuState) {
        this.factory = new QuesBottomMenuViewFactory(menuState);
        viewModel = hub.getViewModel(BottomMenuVModel.class);
        CameraMainViewModel cameraMainViewModel = hub.getViewModel(CameraMainViewModel.class);
    }

    public void setMode(@NonNull QuestionPracticeTabManager.Mode mode) {
        // Setting the same mode again returns early, so the LiveData values are not set a second
        // time and observers are not notified again.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (mode == QuestionPracticeTabManager.Mode.CAPTURE_MORE) {
            viewModel.getTitleLiveData().setValue(false);
            viewModel.getEnterLiveData().setValue(Boolean.FALSE);
            viewModel.getSecondLiveData().setValue(Boolean.FALSE);
            viewModel.getFirstLiveData().setValue(Boolean.FALSE);
            viewModel.getTabStyleLiveData().setValue(factory);
            viewModel.getHintLiveData().setValue(false);
        } else {
            viewModel.getTitleLiveData().setValue(true);
            viewModel.getEnterLiveData().setValue(Boolean.TRUE);
            viewModel.getFirstLiveData().setValue(Boolean.FALSE);
            viewModel.getSecondLiveData().setValue(Boolean.FALSE);
            viewModel.getHintLiveData().setValue(true);
            viewModel.getTabStyleLiveData().setValue(NormalMenuFactory.getInstance());
        }
    }
}
