package chatquirk

import app.singleton.ChatQuirk

/**
 * Quirk of chats that may open in full-screen mode; whether a biz does is decided by the CMS
 * switch "cd_<biz>_enable_full_screen_mode" when the chat window starts.
 */
object FullScreenQuirk : ChatQuirk
