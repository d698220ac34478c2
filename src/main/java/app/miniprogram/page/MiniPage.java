/*
 * Contract for a mini-program page: an identifying tag and its root View.
 */
package app.miniprogram.page;

import android.view.View;

public interface MiniPage {

    String getTag();

    View getView();

}
