/*
 * Carries a recommendation response as two nullable template lists, primary and secondary, with
 * plain getters and setters. TemplateRequestCallback passes it to the widget on success, and
 * WidgetValueCallback holds it until applyStatus runs.
 */
package com.talvovex.wellevex2.tab.common.template.reco;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class TemplateRecoResult {

    @Nullable
    private List<WelleVex2TemplateData> primaryList;
    @Nullable
    private List<WelleVex2TemplateData> secondaryList;

    @Nullable
    public final List<WelleVex2TemplateData> getSecondaryList() {
        return this.secondaryList;
    }

    public final void setSecondaryList(@Nullable List<WelleVex2TemplateData> newList) {
        this.secondaryList = newList;
    }

    @Nullable
    public final List<WelleVex2TemplateData> getPrimaryList() {
        return this.primaryList;
    }

    public final void setPrimaryList(@Nullable List<WelleVex2TemplateData> newList) {
        this.primaryList = newList;
    }
}
