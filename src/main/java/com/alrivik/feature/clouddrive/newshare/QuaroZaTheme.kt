/*
 * Maps day and night themes to colors and drawable file names, so share views pick their look from
 * one ThemeType argument. SColor holds ARGB pairs and SDrawable holds asset-name pairs, each
 * resolved by its own toColor or toDrawable call.
 */
package com.alrivik.feature.clouddrive.newshare

import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil

object QuaroZaTheme {

    enum class ThemeType {
        DAY, NIGHT
    }

    /**
     * Stored as Long because literals such as 0xFF666666 exceed Int's range; toInt keeps the low
     * 32 bits, so 0xFF222222 becomes the same ARGB int, negative when read as signed.
     */
    enum class SColor(val day: Long, val night: Long) {
        TextGrey1(0xFF666666, 0xFF999999),
        TextGrey2(0xFF999999, 0xFF666666),
        ButtonGrey(0xFFF8F8F8, 0xFF3A3A3C),
        IconText(0xFF999999, 0xFFFFFFFF),
        Line(0xFFEEEEEE, 0xFF3D3D3D),
        TextBlack(0xFF222222, 0xFFFFFFFF),
        OnPageBgGrey(0xFFF5F6F7, 0xFF333333),
        PrivateText(0xFF222222, 0xFF999999),
        DefaultPanelWhite(0xFFFFFFFF, 0xFF222222),
        DefaultMainTextGray(0xFF222222, 0xFFDDDDDD),
        IconWhite(0xFFFFFFFF, 0xFF222222),
        ShareText(0xFF212121, 0xFFFFFFFF),
        ButtonNo(0xFFF8F8F8, 0xFF333333),
        /**
         * The only day color with partial alpha: 0x99 in the top byte.
         */
        ButtonYes(0x99E9EBFF, 0xFF35363E),
        ButtonTextYes(0xFF0D53FF, 0xFF336DFF),
        ButtonTextNo(0xFF222222, 0xFFFFFFFF);

        fun toColor(themeType: ThemeType): Int {
            // Any theme other than DAY resolves to the night value.
            return if (themeType == ThemeType.DAY) day.toInt() else night.toInt()
        }
    }

    /**
     * Names are passed to ResourceUtil.getDrawable; entries whose two names match look the same in
     * both themes.
     */
    enum class SDrawable(val day: String, val night: String) {
        WeChat("cloud_share_wechat.png", "cloud_share_wechat.png"),
        WeChatTimeline("cloud_share_wechat_timeline.png", "cloud_share_wechat_timeline.png"),
        QQ("cloud_share_qq.png", "cloud_share_qq.png"),
        QQZone("cloud_share_qqzone.png", "cloud_share_qqzone.png"),
        WeiBo("cloud_share_weibo.png", "cloud_share_weibo.png"),
        Ding("cloud_share_ding.png", "cloud_share_ding.png"),
        UrlCopy("cloud_share_copy.png", "cloud_share_copy_night.png"),
        Passcode("cloud_share_passcode.png", "cloud_share_passcode_night.png"),
        SendToGroup("cloud_share_group.png", "cloud_share_group_night.png"),
        SendToPC("cloud_share_send_to_pc.png", "cloud_share_send_to_pc_night.png"),
        More("cloud_share_more.png", "cloud_share_more_night.png"),
        CopyLink("cloud_share_copy_link.png", "cloud_share_copy_link_night.png"),
        PrivateIcon("cloud_share_private_icon.png", "cloud_share_private_icon_night.png"),
        RightArrowIcon(
            "cloud_share_right_arrow_icon.png",
            "cloud_share_right_arrow_icon_night.png"
        ),
        CheckSelected("cloud_share_cb_selected.png", "cloud_share_cb_selected_night.png"),
        CheckUnSelected("cloud_share_cb_unselected.png", "cloud_share_cb_unselected_night.png"),
        EditIcon("cloud_share_edit_icon.png", "cloud_share_edit_icon_night.png"),
        EditClearIcon("cloud_share_edit_clear_icon.png", "cloud_share_edit_clear_icon_night.png");

        fun toDrawable(themeType: ThemeType): Drawable {
            return ResourceUtil.getDrawable(if (themeType == ThemeType.DAY) day else night)
        }
    }
}
