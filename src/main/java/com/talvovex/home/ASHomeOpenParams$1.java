/*
 * Runnable that shows IdeaTemplateDialog for a home idea template or a retouch guide, but only
 * when that item yields a non-empty image URL. Templates must also have a non-null image and a
 * status whose text equals "0". Any other data type leaves the URL null, so nothing is shown. The
 * dialog gets the original data, source and callback unchanged.
 */
package com.talvovex.home;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.display2.IdeaTemplateDialog;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource;

class ASHomeOpenParams$1 implements Runnable {
	ASHomeOpenParams$1(Object data, String source, OpenParams callback) {
		this.data = data;
		this.source = source;
		this.callback = callback;
	}
	
	final Object data;
	final String source;
	final OpenParams callback;

    @Override
    public void run() {
    	String imageUrl = null;
        if (data instanceof ASHomeIdeaTemplateData){
            // Both the image and the status must be present before the status text is compared.
            if (((ASHomeIdeaTemplateData) data).getImage() == null || ((ASHomeIdeaTemplateData) data).getStatus() == null){
                return;
            }
            // The status is turned into text and compared with "0" ignoring case; for example,
            // status 0 passes and status 1 returns without a dialog.
            if (!"0".equalsIgnoreCase(String.valueOf(((ASHomeIdeaTemplateData) data).getStatus()))){
                return;
            }
            // A null url stays null, so the check below rejects it.
            imageUrl = ((ASHomeIdeaTemplateData) data).getImage().getUrl();
        } else if (data instanceof RetouchGuidesResource.Info) {
            imageUrl = ((RetouchGuidesResource.Info) data).getCover();
        }
        // Catches both null and "" from either branch, including a data object of any other type.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Built on the application context held by AppContextHolder rather than on a view's
        // context.
        IdeaTemplateDialog dialog = new IdeaTemplateDialog(AppContextHolder.getContext(),data, source,callback);
        dialog.show();
    }
}
