/*
 * Shows the note view, opens its deeplink on click and reports click and display statistics. It
 * registers with UTPageChangeManager in its constructor, so page switches also trigger a display
 * check. The controller binds the view and pushes data through updateData.
 */
package com.alrivik.business.promotion.homenote;

import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;
import com.alrivik.business.promotion.homenote.view.INoteStyleView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.newfeature.UTPageChangeManager;

import promotion.homenote.HomeNoteView;
import promotion.homenote.INotePresenter;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 首页-视图展示控制
 */
public class HomeNotePresenter implements INotePresenter, INoteStyleView.ContainShowListener,
    UTPageChangeManager.PageChangeListener {

    private HomeNoteView view;
    private HomeNoteModel model;

  HomeNotePresenter(HomeNoteModel model) {
    this.model = model;
    UTPageChangeManager.getInstance().addListener(this);
  }

  public void onNoteClicked(CMSMultiData<HomeNoteData> data) {
    if (!HomeNoteModel.isDataValid(data)) {
      return;
    }
    // The click is recorded on the model before the web window opens, with the first entry's
    // deeplink as the channel.
    String deeplink = data.getBizDataList().get(0).deeplink;
    model.recordClick();

    WebWindowParams params = new WebWindowParams();
    params.channel = deeplink;
    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
    CMSStatHelper.statClick("cms_home_note", data,null);
  }

  public void onNoteShown() {
    reportDisplay();
  }

  private void reportDisplay() {
    if (view == null) {
      return;
    }
    CMSMultiData<HomeNoteData> currentData = view.getData();
    // Display counts only with data present, page index 0 current and the view actually showing
    // its resource, whether the trigger is onNoteShown or a page change.
    if (currentData != null && UTPageChangeManager.getInstance().getCurrentPageIndex() == 0
        && view.isShowingResource()) {
      CMSStatHelper.statDisplay("cms_home_note", currentData,null);
    }
  }

  @Override
  public void onPageChange(int oldPageIndex, int newPageIndex) {
    reportDisplay();
  }

  public void updateData(CMSMultiData<HomeNoteData> data) {
    if (view != null) {
      view.setData(data);
    }
  }

  public void bindView(HomeNoteView view) {
    this.view = view;
    if (this.view != null) {
      this.view.setContainShowListener(this);
    }
  }
}
