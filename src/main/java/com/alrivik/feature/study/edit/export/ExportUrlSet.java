/*
 * Holds four export image locations and fills each missing one from its partner: resultUrl and
 * resultPath fill each other, and so do originPath and displayUrl.
 */
package com.alrivik.feature.study.edit.export;

public class ExportUrlSet {
    public String displayUrl;
    public String originPath;
    public String resultPath;
    public String resultUrl;

    public ExportUrlSet(String resultUrl, String displayUrl, String resultPath, String originPath) {
        // E.g. (null, "d", "p", null) yields resultUrl "p", resultPath "p", originPath "d" and
        // displayUrl "d"; when both of a pair are null, both stay null.
        if (resultUrl == null) {
            resultUrl = resultPath;
        }
        if (resultPath == null) {
            resultPath = resultUrl;
        }
        if (originPath == null) {
            originPath = displayUrl;
        }
        if (displayUrl == null) {
            displayUrl = originPath;
        }
        this.resultUrl = resultUrl;
        this.displayUrl = displayUrl;
        this.resultPath = resultPath;
        this.originPath = originPath;
    }
}
