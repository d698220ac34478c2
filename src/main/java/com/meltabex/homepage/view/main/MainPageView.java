/*
 * View contract for the main home page that a presenter drives. Accessors hand out the title bar,
 * asset list, diamond areas, top banner, recent and recovery views, guide views and a pop layer.
 * Setters push banner, import and asset data and show or hide loading and progress states.
 */
package com.meltabex.homepage.view.main;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.importer2.ImportItem;
import app.asset.similar.SimilarAssetsView;
import app.study.organize.SameCategoryPhotoView;
import recent.KlassViewI;
import recovery.RecoveryView;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.view.HomePageView;
import com.meltabex.homepage.view.main.asset.AssetListPage;
import com.meltabex.homepage.view.main.asset.AssetListViewContract;
import com.meltabex.homepage.view.main.diamond.DiamondAreaView;
import com.meltabex.homepage.view.main.diamond.DiamondNaviContract;
import com.meltabex.homepage.view.main.topbanner.TopBannerContainer;
import com.meltabex.homepage.view.title.TitleBarView;

import java.util.List;

public interface MainPageView extends HomePageView {
    TitleBarView getTitleBar();
    AssetListViewContract getAssetListView();
    DiamondAreaView getDiamondMainView();
    DiamondNaviContract getDiamondNaviView();
    TopBannerContainer getTopBanner();
    /**
     * SKMainPageViewB returns null here and from getRecoveryView, so callers cannot assume either
     * view exists.
     */
    KlassViewI getRecentView();
    RecoveryView getRecoveryView();

    void setTopBannerData(@Nullable SKTopBannerData data);

    void showLoadingText(String text);
    void setImportData(List<ImportItem> data);
    void onAssetsLoaded(List<AssetItem> data);
    void onRefreshFinished();
    void showOrganizePhotoGuide();
    void showOrganizeAssetsGuide();
    /**
     * In SKMainPageViewB this and the assets guide getter return null until the matching show
     * method has run once.
     */
    SameCategoryPhotoView getOrganizePhotoGuideView();
    SimilarAssetsView getOrganizeAssetsGuideView();

    /**
     * total is the progress maximum and done the current value; SKMainPageViewB puts both, plus
     * the text, on its progress overlay and shows it.
     */
    void updateProgress(int total, int done, String text);
    void hideLoading();

    void setAssetListPresenter(AssetListPage presenter);

    ViewGroup getPopLayer();
}
