/*
 * Posted by ImagePickResultCallback at zero delay; it switches the owning widget into full panel
 * mode with true as the keyboard style.
 */
package com.talvovex.wellevex2.tab.common.upload;

class WelleVex2UploadWidget$3$1 implements Runnable {

    final WelleVex2UploadWidget$3 outer;

     WelleVex2UploadWidget$3$1(WelleVex2UploadWidget$3 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

        WelleVex2UploadWidget.enterFullMode(outer.widget,true);
    }
}
