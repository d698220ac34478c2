package com.meltabex.homepage.view.title;

/**
 * Title-bar state the account model publishes (a new one after each login/member change, so
 * observers redraw the title bar); it carries nothing of its own yet.
 */
public class TitleBarPlaceholder {
}
