/*
 * Declares no methods; MainPageDocPresenter casts any view it is given to SKHomePageWindow.
 */
package com.alrivik.feature.selsara.document.mainpage;

public interface MainPageView {

}
