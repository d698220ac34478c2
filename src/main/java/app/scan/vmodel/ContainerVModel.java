/*
 * Stores one FrameLayout for other code to fetch; its lifecycle callbacks are empty.
 */
package app.scan.vmodel;

import android.widget.FrameLayout;

import com.alrivik.feature.study.main.ArStudyCallbacks;

public class ContainerVModel implements ArStudyCallbacks {

    /**
     * Null until setContainer is called; nothing here clears it on destroy.
     */
    private FrameLayout container;


    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }
}
