/*
 * Base presenter for a result window: it holds the params and view model, and on construction
 * subscribes to the view model's exit event. An exit event, posted when the title bar back button
 * is pressed, opens a confirmation dialog, and only the confirm button pops the window. The result
 * controller creates it through a ResultCreator and either installs it as the native window's
 * callbacks or calls onBindResult for web results. getFirstItem gives subclasses the first usable
 * captured item.
 */
package com.alrivik.feature.study.main.standard;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

/**
 * 拍摄后的调用逻辑处理的Presenter
 */
public class CameraResultPresenter<C extends CameraResultParams,VM extends CameraResultViewModel> extends CyleRioWindow2 {
    protected final VM viewModel;
    protected final C params;
    public CameraResultPresenter(@NonNull WindowManager2 windowManager,
                                 @NonNull C params,
                                 @NonNull VM viewModel) {
        super(windowManager);
        Logger2.checkNotNull(params);
        Logger2.checkNotNull(viewModel);
        this.params = params;
        this.viewModel = viewModel;
        // Runs inside the constructor, so a subclass override executes before the subclass's own
        // fields are initialized.
        observeViewModel();
    }

    /**
     * Hook the result controller calls only on the WEBPAGE path; native windows never trigger it.
     */
    protected void onBindResult(){

    }


    @Override
    public void onWindowExitEvent(boolean easyQuit) {
        // Deferred so the window is popped only if the user confirms; cancelling leaves the window
        // in place.
        Runnable runnable = ()-> mWindowManager.popWindow(easyQuit);
        ProDialog3 proDialog3 = new ProDialog3(AppContextHolder.getContext(),
                false, false);
        proDialog3.setTitleText(ResourceUtil.getString(R.string.BaseCameraResultPresenter_b132ddd5));
        proDialog3.setContentText(ResourceUtil.getString(R.string.BaseCameraResultPresenter_b735a5cd));
        proDialog3.setDialogType(1);
        proDialog3.setButtonTexts(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm), ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        // RunnableDialogClickListener runs the pop only for the confirm button.
        proDialog3.setOnClickListener(new RunnableDialogClickListener(runnable));
        proDialog3.show();
    }
    protected void observeViewModel(){
        // Bound to the presenter's window lifecycle owner, so exit events stop arriving once that
        // lifecycle ends.
        viewModel.getExitEvent().observeEvent(mWindowLifeCycleOwner, new ExitEventObserver(this));
    }

    /**
     * Asserts the item list is non-null and non-empty, then returns the first non-null entry; for
     * a list of [null, a, b] it returns a, and it returns null when every entry is null.
     */
    public ImageItem2 getFirstItem(){
        List<ImageItem2> itemList = params.items;
        Logger2.checkNotNull(itemList);
        Logger2.checkTrue(!itemList.isEmpty());
        for(ImageItem2 item : itemList){
            if(item != null){
                return item;
            }
        }
        return null;
    }
}
