/*
 * Holds the ShareCodeParser, a reflux response item and that item's text as a TokenBuilderDialog
 * click listener; the constructor only stores the three references.
 */
package app.tokendialog;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

public final class RefluxResponseCallback implements TokenBuilderDialog.ClickListener {
    public final ShareCodeParser owner;
    public final UTokenRefluxResponse.RefluxResponseItem item;
    public final String itemText;

    public RefluxResponseCallback(ShareCodeParser owner, UTokenRefluxResponse.RefluxResponseItem item, String itemText) {
        this.owner = owner;
        this.item = item;
        this.itemText = itemText;
    }

}
