/*
 * Title-bar appearance: a name, a logo and a style for each header control, with most styles
 * defaulting to DEFAULT. Most fields are var, so an instance can be changed after creation, and
 * its equals and hashCode results change with it.
 */
package com.alrivik.chat.config

import com.alrivik.chat.component.AgentCenterStyle
import com.alrivik.chat.component.AgentMenuStyle
import com.alrivik.chat.component.CloseBtnStyle
import com.alrivik.chat.component.HistoryStyle
import com.alrivik.chat.component.LogoViewStyle
import com.alrivik.chat.component.NewSessionStyle
import com.alrivik.chat.component.ProfileStyle

/**
 * backStyle is private but still a constructor property, so it counts in equals, hashCode,
 * toString and copy while outside code cannot read it; the two computed aliases below are excluded
 * from all of these.
 */
data class TitleConfig(
    val titleName: String?=null,
    val logo: ResInfo?=null,
    var agentCenter: AgentCenterStyle?=null,
    var menuStyle: AgentMenuStyle? = AgentMenuStyle.DEFAULT,
    private var backStyle : String?= null,
    var logoViewStyle: LogoViewStyle? = LogoViewStyle.DEFAULT,
    var closeBtnStyle: CloseBtnStyle? = CloseBtnStyle.DEFAULT,
    var historyStyle: HistoryStyle? = HistoryStyle.DEFAULT,
    var newSessionStyle: NewSessionStyle? = NewSessionStyle.DEFAULT,
    var profileStyle: ProfileStyle? = ProfileStyle.DEFAULT,
    var forceImmersive: Boolean = false,
    var disableTTsIconColorOnOffChange: Boolean = true,
    var rightActionsBackgroundStyle: RightActionsBackgroundStyle = RightActionsBackgroundStyle.DEFAULT,
) {
    /** Same as [agentCenter]. */
    val agentCenterStyle: AgentCenterStyle? get() = agentCenter

    /** Same as [menuStyle]. */
    val agentMenuStyle: AgentMenuStyle? get() = menuStyle
}
