/*
 * Pairs a caller-supplied integer key with an optional message handler so entries can be compared
 * and hashed in collections. Two entries are equal when their keys match and their handlers are
 * either both null or report the same priority. hashCode adds the handler's priority to the key,
 * so equal entries always hash alike.
 */
package com.alrivik.feature.webwindow.messagemanage;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import toolbox.sniff.ToolboxMsgHandler;

@Keep
public class QueueData {
    public int hashCode;
    public ToolboxMsgHandler iMsgHandler;

    public QueueData(int hashCode, ToolboxMsgHandler iMsgHandler) {
        this.hashCode = hashCode;
        this.iMsgHandler = iMsgHandler;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        QueueData queueData = (QueueData) obj;
        if (queueData.hashCode != hashCode)
            return false;

        // With no handler, only the stored hashCode is compared. An entry with a handler never
        // equals one without.
        if (iMsgHandler == null || queueData.iMsgHandler == null) {
            return iMsgHandler == queueData.iMsgHandler;
        }
        return hashCode == queueData.hashCode && iMsgHandler.priority() == queueData.iMsgHandler.priority();
    }

    @Override
    public int hashCode() {
        // For example, key 10 with priority 3 hashes to 13; key 13 with no handler also hashes to
        // 13, but the two are not equal because only one has a handler.
        if (iMsgHandler != null)
            return hashCode + iMsgHandler.priority();
        return hashCode;
    }
}
