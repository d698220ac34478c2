/*
 * Base dialog that stores the token's builder info, whether an avatar row is shown, and a click
 * listener. The constructor leaves listener null, so the click handlers check it before use.
 */
package app.tokendialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.ui.prodialog.BaseProDialog;

public class TokenBuilderDialog extends BaseProDialog {

	protected BuilderInfo builderInfo;
	protected ClickListener listener;
	protected boolean withAvatar;

	public TokenBuilderDialog(@NonNull Context context, BuilderInfo builderInfo, boolean withAvatar) {
		super(context);
		this.builderInfo = builderInfo;
        this.withAvatar = withAvatar;
	}

	public interface ClickListener {

	}
}
