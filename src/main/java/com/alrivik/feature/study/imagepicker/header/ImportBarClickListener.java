/*
 * Forwards import-bar clicks to the header's view model by posting null to one of its LiveData
 * objects. A WeChat click goes to the input LiveData and a PDF click to the event LiveData.
 */
package com.alrivik.feature.study.imagepicker.header;

import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;

class ImportBarClickListener implements ImportBarWithTwoBtnView.OnBarClickListener {
    final HeaderView headerView;

    ImportBarClickListener(HeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onFileStorageClick() {

    }

    @Override
    public void onImageClick() {

    }

    @Override
    public void onWechatClick() {
        // postValue hands the value to the main thread later instead of setting it at once.
        HeaderView.getViewModel(headerView).getInputLiveData().postValue(null);
    }

    @Override
    public void onPdfClick() {
        HeaderView.getViewModel(headerView).getEventLiveData().postValue(null);
    }
}
