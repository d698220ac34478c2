package app.chat.logo;

import android.content.Context;

import com.alrivik.chat.ChatWindowContext;
import com.alrivik.chat.component.LogoViewStyle;
import com.alrivik.chat.titlebar.TitleBarLayout;
import com.alrivik.chat.titlebar.logo.CenterLogoView;
import com.alrivik.chat.titlebar.logo.DefaultLogoView;
import com.alrivik.chat.titlebar.logo.LogoWithTitle1View;
import com.alrivik.chat.titlebar.logo.NoLogoView;
import com.alrivik.chat.titlebar.logo.StudyChatLogoView;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the chat title bar's logo area in the style the agent's title config asks for; an unset
 * style gets the default logo.
 */
public final class ChatLogoViewFactory implements TitleBarFactory {

    @NotNull
    @Override
    public TitleBarLayout createTitleBar(@NotNull Context context, @NotNull ChatWindowContext windowContext) {
        LogoViewStyle style = windowContext.getAgentConfig().getTitleBarStyle().getLogoViewStyle();
        if (style == null) {
            style = LogoViewStyle.DEFAULT;
        }
        switch (style) {
            case LOGO_WITH_NAME:
                return new LogoWithTitle1View(context, windowContext);
            case NOLOGO:
                return new NoLogoView(context);
            case CENTER_LOGO:
                return new CenterLogoView(context, windowContext);
            case STUDY_CHAT_LOGO_VIEW:
                return new StudyChatLogoView(context, windowContext);
            default:
                return new DefaultLogoView(context, windowContext);
        }
    }
}
