/*
 * Builds the home note view on request and feeds it CMS data. On MSG_REQUEST_HOME_NOTE_VIEW it
 * creates a HomeNotePresenter over the shared HomeNoteModel and hands a NoteView to the caller's
 * ValueCallback. It then links the model back to this controller and starts it, and later model
 * results arrive through updatePresenterData, which forwards them to the presenter.
 */
package com.alrivik.business.promotion.homenote;

import android.os.Message;
import android.webkit.ValueCallback;

import app.context2.Logger2;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;
import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.ui.base.controller.BaseController;

import promotion.homenote.HomeNoteControllerListener;
import promotion.homenote.INotePresenter;

import message.MessageIds;

/**
 * 首页笔记入口: 创建笔记视图并绑定CMS数据
 */
public class HomeNoteController extends BaseController {

  private HomeNoteModel mCMSHomeNoteModel = new HomeNoteModel();

  private INotePresenter mIPresenter;

  @Override
  public void onNotification(int i, Message message) {

  }


  @Override
  public void onMessage(int i, Message message) {
    if (i == MessageIds.MSG_REQUEST_HOME_NOTE_VIEW) {
      Logger2.assertTrue(message.obj instanceof ValueCallback);
      // The presenter and view are bound before the model starts, so data pushed back through
      // updatePresenterData finds both in place.
      mIPresenter = new HomeNotePresenter(mCMSHomeNoteModel);
      NoteView view = new NoteView(getContext(), mIPresenter);
      ((HomeNotePresenter) mIPresenter).bindView(view);
      ((ValueCallback) message.obj).onReceiveValue(view);
      mCMSHomeNoteModel.setPresenter(new HomeNoteControllerListener(this));
      mCMSHomeNoteModel.start();
    }
  }

  public static void updatePresenterData(HomeNoteController controller, CMSMultiData<HomeNoteData> data) {
    controller.applyData(data);
  }

  private void applyData(CMSMultiData<HomeNoteData> data) {
    ((HomeNotePresenter) mIPresenter).updateData(data);
  }
}
