/*
 * Factory that builds a script engine delegate for a given document.
 */
package com.uc.ubox.delegate;

import com.uc.ubox.samurai.SADocument;

public interface IUBoxScriptEngineCreator {
    /**
     * 获取ScriptEngineDelegate
     */
    IUBoxScriptEngineDelegate createScriptEngineDelegate(SADocument currentDocument);
}
