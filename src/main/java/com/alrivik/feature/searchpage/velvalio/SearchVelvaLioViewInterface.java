package com.alrivik.feature.searchpage.velvalio;

import com.alrivik.feature.velvalio.VelvaLioView;

import app.velvalio.VelvaLioStrategy;
import presenter.PresenterAware;

import java.util.List;

/**
 * Contract the search page uses to drive the input enhance view. It extends PresenterAware so a
 * presenter can be attached.
 */
public interface SearchVelvaLioViewInterface extends PresenterAware {

    /**
     * 当前状态
     */
    VelvaLioStrategy getCurState();

    /**
     * 判断当前的状态是不是正确的状态
     *
     * @return boolean 是 否
     */
    boolean isCurrentCorrectState();

    /**
     * 设置搜索页搜索栏实际URL的状态
     */
    void setUrlState(int urlState);

    /**
     * 设置输入组件的回调函数
     */
    void setCallback(VelvaLioView.Callback callback);

    /**
     * 设置搜索提示数据
     *
     * @param data 搜索提示列表
     */
    void setInputAssociationData(List<String> data);

    /**
     * 设置垂直搜索的集合数据
     *
     * @param datas 垂直搜索的数据
     */
    void setVerticalSearchCategorys(List<String> datas);
}
