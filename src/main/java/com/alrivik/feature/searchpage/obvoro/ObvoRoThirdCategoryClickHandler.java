/*
 * Holds the presenter, list position and category data given to a third-category dialog listener;
 * the shown code only stores them in final fields.
 */
package com.alrivik.feature.searchpage.obvoro;

import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData.ObvoRoData;

class ObvoRoThirdCategoryClickHandler implements ObvoRoThirdCategoryDialog.ThirdCategoryListener {
    final ObvoRoPresenter presenter;
    final int position;
    final ObvoRoData categoryData;

    ObvoRoThirdCategoryClickHandler(ObvoRoPresenter presenter, int position, ObvoRoData categoryData) {
        this.presenter = presenter;
        this.position = position;
        this.categoryData = categoryData;
    }

}
