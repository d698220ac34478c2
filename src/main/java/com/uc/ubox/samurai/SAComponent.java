package com.uc.ubox.samurai;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Element that renders another template, named by its "template" attribute and looked up through
 * the document's template delegates, with the JSON given as its "data" attribute.
 */
public class SAComponent extends SAView {
    protected SADocument mSubDocument;
    protected String mTemplateId;
    protected String mData;
    private float mWidth;
    private float mHeight;

    public SAComponent(Context context, View view, SADocument doc) {
        super(context, view, doc);
    }

    @Override
    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        super.setSize(width, height);
    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);
        if ("template".equals(key)) {
            mTemplateId = value;
            rebuild();
        } else if ("data".equals(key)) {
            mData = value;
            if (mSubDocument != null && mSubDocument.getBodyView() != null) {
                mSubDocument.reloadData(value);
            } else {
                rebuild();
            }
        }
    }

    private void rebuild() {
        if (mTemplateId == null || mDoc == null) {
            return;
        }
        String template = mDoc.getTemplateById(mTemplateId);
        if (template == null) {
            return;
        }
        if (mSubDocument != null) {
            ((FrameLayout) mView).removeView(mSubDocument.getView());
            mSubDocument.destroy();
        }
        mSubDocument = new SADocument(mContext, template, mData, mWidth, mHeight, mDoc.getAssetsPath(),
                null, null, null, null, false);
        SAView body = mSubDocument.getBodyView();
        if (body != null) {
            body.mParent = this;
            if (mView instanceof FrameLayout) {
                ((FrameLayout) mView).addView(body.getInnerView());
            }
        }
    }

    @Override
    public void onAppear() {
        super.onAppear();
        if (mSubDocument != null) {
            mSubDocument.onAppear();
        }
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        if (mSubDocument != null) {
            mSubDocument.destroy();
            mSubDocument = null;
        }
    }
}
