/*
 * Combines three chat theme and panel contracts into one interface that adds no members of its
 * own.
 */
package chat.base;

import app.chat.logo.ChatThemeBase;

import com.alrivik.chat.input.AnimatedPanel;
import com.alrivik.chat.theme.ThemeTypeListener;

public interface ChatCompositeContract extends ChatThemeBase, AnimatedPanel, ThemeTypeListener {
}
