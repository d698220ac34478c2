/*
 * Loads the cms_home_note config, validates it, runs it through a background then main-thread
 * pipeline, and pushes the result, or null to clear, to the controller. start registers for config
 * changes and triggers the first load; loadConfig and onMultiDataChanged both store the data and
 * call processData. recordClick increments a stored click count and reruns processData. Results
 * reach the controller only after setPresenter, since pushNoteData and clearNoteData do nothing
 * while presenter is null.
 */
package com.alrivik.business.promotion.homenote;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import cms.toolbar.CmsAdditionalStore;
import debug.DebugLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import promotion.homenote.AdditionInfoLoader;
import promotion.homenote.ClickTimesFilter;
import promotion.homenote.HomeNoteControllerListener;
import io.reactivex.Observer;
import io.reactivex.Observable;
import util.optional.Optional;

/**
 * CMS model 层: 主要实现以下功能
 * 注册CMS监听
 * cms数据校验
 * cms额外信息同步: 操作记录
 */
public class HomeNoteModel implements MultiDataConfigListener<HomeNoteData> {

  /**
   * Latest config, written by loadConfig (run through ThreadManager.execute) and by
   * onMultiDataChanged; increaseClickTimes reads its first entry.
   */
  private CMSMultiData<HomeNoteData> data;

  private volatile boolean started;

  private NotePresenterCallback presenter;

  HomeNoteModel() {
  }


  public static void loadConfig(HomeNoteModel model) {
    model.data = CMSService.getInstance().getMultiDataConfig("cms_home_note", HomeNoteData.class);
    DebugLogger.formatDebug("model init " + (model.data != null ? model.data.getDataId() : "empty"));
    if (model.data != null) {
      try {
        model.processData(model.data);
      } catch (Exception e) {
        Logger2.logException("", e);
      }
    }
  }

  public static void clearNoteData(HomeNoteModel model) {
    if (model.presenter != null) {
      HomeNoteController.updatePresenterData(((HomeNoteControllerListener) model.presenter).controller, null);
    }
  }

  static void pushNoteData(HomeNoteModel model, CMSMultiData<HomeNoteData> data) {
    if (model.presenter != null) {
      HomeNoteController.updatePresenterData(((HomeNoteControllerListener) model.presenter).controller, data);
    }
  }

  private void processData(CMSMultiData<HomeNoteData> data) {
    if (!isDataValid(data)) {
      // Invalid data clears the shown note instead of running the pipeline; onMultiDataChanged
      // with b true passes null and ends here.
      ThreadManager.post(2, () -> clearNoteData(this));
      return;
    }
    // AdditionInfoLoader runs on the ThreadManager executor and ClickTimesFilter on the main
    // thread; an empty Optional or an error in either stage pushes null, which clears the note.
    Observable.just(data)
        .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))// switch background thread
        .map(new AdditionInfoLoader(this))
        .observeOn(AndroidSchedulers.mainThread()) // switch main thread
        .map(new ClickTimesFilter(this))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Optional<CMSMultiData<HomeNoteData>>>() {
          @Override
          public void onSubscribe(Disposable disposable) {

          }

          @Override
          public void onNext(Optional<CMSMultiData<HomeNoteData>> cmsMultiDataOptional) {
            if (cmsMultiDataOptional.isPresent()) {
              pushNoteData(HomeNoteModel.this, cmsMultiDataOptional.get());
            } else {
              pushNoteData(HomeNoteModel.this, null);
            }
          }

          @Override
          public void onError(Throwable throwable) {
            DebugLogger.logError("check data error " + (throwable != null ? throwable.getMessage() : " unknown"));
            pushNoteData(HomeNoteModel.this, null);
          }

          @Override
          public void onComplete() {

          }
        });
  }


  private void increaseClickTimes() {
    // Clicks are counted only for valid data whose first entry has click_times above zero.
    if (!isDataValid(data)) {
      return;
    }
    HomeNoteData noteData = data.getBizDataList().get(0);
    if (noteData.click_times <= 0) {
      return;
    }
    String dataId = data.getDataId();
    // Synchronized so the lazy AdditionInfo creation and the increment do not interleave between
    // threads; with click_times 3, has_click 0 becomes 1.
    synchronized (this) {
      if (noteData.mAdditionInfo == null) {
        noteData.mAdditionInfo = new HomeNoteData.AdditionInfo();
      }
      DebugLogger.logError("increase click times ( %d : %d ) ", ++noteData.mAdditionInfo.has_click, noteData.click_times);
    }
    // The count is saved under cms_home_note and this data id, then processData reruns on the same
    // data, whose first entry now carries the new has_click.
    CmsAdditionalStore.putAdditional("cms_home_note", dataId, noteData.mAdditionInfo);
    try {
      processData(this.data);
    } catch (Exception e) {
      Logger2.logException("", e);
    }
  }

  public static boolean isDataValid(CMSMultiData<HomeNoteData> data) {
    // Valid means non-null data with a non-empty list whose first element is non-null; callers
    // here read only that first element.
    return data != null && data.getBizDataList() != null && data.getBizDataList().size() != 0
        && data.getBizDataList().get(0) != null;
  }

  void recordClick() {
    try {
      increaseClickTimes();
    } catch (Exception e) {
      Logger2.logException("", e);
    }
  }

  /**
   * 开始监听CMS数据
   */
  public void start() {
    if (started) {
      return;
    }
    started = true;
    // The listener is registered before the initial load is scheduled, so a change arriving during
    // that load is not missed.
    CMSService.getInstance().addMultiDataConfigListener("cms_home_note", false, this);
    ThreadManager.execute(() -> loadConfig(this));
  }

  /**
   * 绑定Presenter 监听回调
   */
  public void setPresenter(NotePresenterCallback presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onMultiDataChanged(String s, CMSMultiData<HomeNoteData> cmsMultiData, boolean b) {
    this.data = cmsMultiData;
    DebugLogger.formatDebug("on cms config change " + (data != null ? data.getDataId() : "empty"));
    // When b is true the new data is stored but processData gets null, which clears the note;
    // otherwise the new data is processed.
    if (b) {
      try {
        processData(null);
      } catch (Exception e) {
        Logger2.logException("", e);
      }
    } else {
      try {
        processData(data);
      } catch (Exception e) {
        Logger2.logException("", e);
      }
    }
  }

  public interface NotePresenterCallback {

  }
}
