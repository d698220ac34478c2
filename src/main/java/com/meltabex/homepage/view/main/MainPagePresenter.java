/*
 * One presenter type that merges the home page presenter contract with the title bar, lifecycle,
 * asset selection, banner, photo and similar-assets listener contracts.
 */
package com.meltabex.homepage.view.main;

import androidx.lifecycle.DefaultLifecycleObserver;

import app.asset.similar.SimilarAssetsListener;
import app.study.organize.OnPhotoSelectedListener;

import com.meltabex.homepage.view.title.TitleBarListener;

public interface MainPagePresenter extends HomePagePresenter, TitleBarListener, DefaultLifecycleObserver, AssetDataListener,
        TopBannerListener, OnPhotoSelectedListener, SimilarAssetsListener {

}
