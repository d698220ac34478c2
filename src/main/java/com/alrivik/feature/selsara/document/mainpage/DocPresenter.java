/*
 * Declares no methods; MainPageDocPresenter implements it.
 */
package com.alrivik.feature.selsara.document.mainpage;

public interface DocPresenter {

}
