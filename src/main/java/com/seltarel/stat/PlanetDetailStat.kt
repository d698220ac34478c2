/*
 * Defines the analytics events of the planet detail page and the report methods that send them
 * through StatAgent. Every event shares the page name page_planet_detail, the category
 * quark_planet and an spm built from a2s0k, planet_detail, a module and an action. Each report
 * method calls buildParams for the page-wide fields, copies that map into a fresh HashMap, and
 * adds or overwrites its own keys. It then passes the map to StatAgent.onExpose for exposures, or
 * to StatAgent.onEvent with id 2101 for every other event except the page view, which uses 2001.
 * reportLikeClick also forwards the like state to RecStatApi, and the two stat methods at the end
 * only delegate to other reporters.
 */
package com.seltarel.stat

import com.seltarel.data.PlanetRouteData
import com.seltarel.data.note.NoteItem
import com.seltarel.data.planet.PlanetDetailData
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import app.stat4.SpmUtils
import app.stat4.StatEvent

object PlanetDetailStat {
    /**
     * Fired by reportPageView as an exposure. Its spm module and action parts are both 0, the same
     * as pageView.
     */
    @JvmField
    val planetDetailExpose = StatEvent.create(
        "page_planet_detail", "planet_detail_expose",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "0",
            "0"
        ),
        "quark_planet"
    )
    /**
     * Fired by reportPageView right after planetDetailExpose, through onEvent with id 2001 rather
     * than as an exposure. It is built from its own copy of the shared params.
     */
    @JvmField
    val pageView = StatEvent.create(
        "page_planet_detail", "pageview",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "0",
            "0"
        ),
        "quark_planet"
    )
    @JvmField
    val planetDetailDwellTime: StatEvent = StatEvent.create(
        "page_planet_detail", "planet_detail_dwell_time",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "0",
            "0"
        ),
        "quark_planet"
    )
    @JvmField
    val followClick = StatEvent.create(
        "page_planet_detail", "planet_detail_follow_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "follow",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val broadcastingExpose = StatEvent.create(
        "page_planet_detail",
        "planet_detail_broadcasting_expose",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "broadcasting",
            "expose"
        ),
        "quark_planet"
    )
    @JvmField
    val broadcastingClick = StatEvent.create(
        "page_planet_detail",
        "planet_detail_broadcasting_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "broadcasting",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val conditionClick = StatEvent.create(
        "page_planet_detail",
        "planet_detail_condition_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "condition",
            "click"
        ),
        "quark_planet"
    )
    /**
     * Shared by reportNoteClick and reportNoteContentClick, which differ in the id they put into
     * note_id and content_id. Only reportNoteClick adds h5_url.
     */
    @JvmField
    val noteClick = StatEvent.create(
        "page_planet_detail", "planet_detail_note_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "note",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val likeClick = StatEvent.create(
        "page_planet_detail", "planet_detail_like_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "like",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val votecardClick = StatEvent.create(
        "page_planet_detail",
        "planet_detail_votecard_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "votecard",
            "click"
        ),
        "quark_planet"
    )

    @JvmField
    val checkpicClick = StatEvent.create(
        "page_planet_detail",
        "planet_detail_checkpic_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "checkpic",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val picClick = StatEvent.create(
        "page_planet_detail", "planet_detail_pic_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "pic",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val homeClick = StatEvent.create(
        "page_planet_detail", "planet_detail_home_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "home",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val shareClick = StatEvent.create(
        "page_planet_detail", "planet_detail_share_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "share",
            "click"
        ),
        "quark_planet"
    )
    /**
     * Fired by reportTabClick and by statChannelShow, which delegates to it unchanged.
     */
    @JvmField
    val tabClick = StatEvent.create(
        "page_planet_detail", "planet_detail_tab_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "tab",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val hotcomClick = StatEvent.create(
        "page_planet_detail", "planet_detail_hotcom_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "hotcom",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val sendClick = StatEvent.create(
        "page_planet_detail", "planet_detail_send_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "send",
            "click"
        ),
        "quark_planet"
    )
    /**
     * Paired with unsubDialogClick. The exposure carries only the shared params, while the click
     * adds the button code.
     */
    @JvmField
    val unsubDialogExpose = StatEvent.create(
        "page_planet_detail",
        "planet_detail_unsub_dialog_expose",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "unsub_dialog",
            "expose"
        ),
        "quark_planet"
    )
    @JvmField
    val unsubDialogClick = StatEvent.create(
        "page_planet_detail",
        "planet_detail_unsub_dialog_click",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "unsub_dialog",
            "click"
        ),
        "quark_planet"
    )
    @JvmField
    val noteExpose = StatEvent.create(
        "page_planet_detail", "planet_detail_note_expose",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "note",
            "expose"
        ),
        "quark_planet"
    )
    @JvmField
    val endExpose = StatEvent.create(
        "page_planet_detail", "planet_detail_end_expose",
        SpmUtils.joinWithDots(
            "a2s0k",
            "planet_detail",
            "end",
            "expose"
        ),
        "quark_planet"
    )

    /**
     * Builds the fields that every planet detail event carries. The page-level keys are filled
     * only when detailData is non-null, while condition_name and tab_name are set in every case. A
     * new map is returned on each call, and callers still copy it before adding their own keys.
     */
    private fun buildParams(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?,
        conditionName: String?, tabName: String?
    ): MutableMap<String, String?> {
        // A HashMap accepts null values, which tab_name here and keys such as action or is_follow
        // in the callers rely on when their argument is null.
        val params: MutableMap<String, String?> = HashMap()
        if (detailData != null) {
            params["planet_name"] = detailData.title
            // Precondition: when detailData is non-null, planetRouteData must be non-null as well,
            // or the !! throws NullPointerException. planet_id comes from this argument, but
            // fp_from comes from detailData's own planetRouteData, so the two values may come from
            // different route objects.
            params["planet_id"] = planetRouteData!!.planetId
            params["type"] = "unknow"
            // Login state is read when the event fires, so it reflects the current account rather
            // than the state when the page opened.
            params["is_login"] = if (AccountManager.getInstance().isLogin()) "1" else "0"
            params["follow_state"] = detailData.followedStatus.toString() + ""
            params["fp_from"] = detailData.planetRouteData.from
            // hid and entry are added only when present, so a missing value leaves the key out of
            // the map instead of storing null.
            if (planetRouteData != null && planetRouteData.hid != null) {
                params["hid"] = planetRouteData.hid ?: ""
            }
            if (planetRouteData != null && planetRouteData.entry != null) {
                params["entry"] = planetRouteData.entry ?: ""
            }
        }
        // Concatenating with an empty string turns a null conditionName into the text "null",
        // while tab_name on the next line keeps a real null. For example, (null, null) gives
        // condition_name "null" and tab_name null.
        params["condition_name"] = conditionName + ""
        params["tab_name"] = tabName
        return params
    }

    @JvmStatic
    fun reportUnsubDialogExpose(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        // Exposures go through StatAgent.onExpose, which takes no event id, unlike the click
        // reporters, which pass 2101 to onEvent.
        StatAgent.onExpose(unsubDialogExpose, params)
    }

    @JvmStatic
    fun reportUnsubDialogClick(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, clickAction: Int, conditionName: String?, tabName: String?) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        // The button code is sent as its decimal text, so 1 becomes "1".
        params["button"] = clickAction.toString() + ""
        StatAgent.onEvent(2101, unsubDialogClick, params)
    }

    @JvmStatic
    fun reportSendClick(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        // Overwrites the tab_name from buildParams with its string form, so a null tabName arrives
        // here as "null" instead of null.
        params["tab_name"] = tabName + ""
        StatAgent.onEvent(2101, sendClick, params)
    }

    /**
     * Requires a non-null item. note_id, hotcom_id and content_id all carry the same noteId, and
     * reco_id falls back to an empty string when the note has no recommendation.
     */
    @JvmStatic
    fun reportHotcomClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName.toString() + ""
        params["note_id"] = item!!.noteId.toString() + ""
        params["is_like"] = item.likeStatus.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["hotcom_id"] = item.noteId.toString() + ""
        params["content_id"] = item.noteId.toString() + ""
        StatAgent.onEvent(2101, hotcomClick, params)
    }

    /**
     * tab_name is set again to the value buildParams already stored, and action is stored as
     * given, so either may be null.
     */
    @JvmStatic
    fun reportTabClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        clickAction: String?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName
        params["action"] = clickAction
        StatAgent.onEvent(2101, tabClick, params)
    }

    /**
     * Sends only the shared params, as an exposure of the end marker.
     */
    @JvmStatic
    fun reportEndExpose(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        StatAgent.onExpose(endExpose, params)
    }

    /**
     * Share and home clicks carry only the shared params, under their own events.
     */
    @JvmStatic
    fun reportShareClick(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        StatAgent.onEvent(2101, shareClick, params)
    }

    @JvmStatic
    fun reportHomeClick(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        StatAgent.onEvent(2101, homeClick, params)
    }

    @JvmStatic
    fun reportPicClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName
        params["note_id"] = item!!.noteId.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["content_id"] = item.noteId.toString() + ""
        StatAgent.onEvent(2101, picClick, params)
    }

    /**
     * Builds exactly the same params as reportPicClick and differs only in the event,
     * checkpicClick.
     */
    @JvmStatic
    fun reportCheckPicClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName
        params["note_id"] = item!!.noteId.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["content_id"] = item.noteId.toString() + ""
        StatAgent.onEvent(2101, checkpicClick, params)
    }

    /**
     * Adds votecard_id through string concatenation, so a null voteCardsId becomes "null". Unlike
     * the like and hotcom reports, it sends no is_like.
     */
    @JvmStatic
    fun reportVoteCardClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, voteCardsId: String?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName.toString() + ""
        params["note_id"] = item!!.noteId.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["votecard_id"] = voteCardsId + ""
        params["content_id"] = item.noteId.toString() + ""
        StatAgent.onEvent(2101, votecardClick, params)
    }

    /**
     * Carries no note fields. is_follow, add_state and page_num are stored exactly as passed,
     * including null.
     */
    @JvmStatic
    fun reportFollowClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        isFollow: String?, addState: String?, pageNum: String?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["is_follow"] = isFollow
        params["add_state"] = addState
        params["page_num"] = pageNum
        StatAgent.onEvent(2101, followClick, params)
    }

    @JvmStatic
    fun reportLikeClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = "$tabName"
        params["note_id"] = item!!.noteId.toString() + ""
        params["is_like"] = item.likeStatus.toString() + ""
        // Overwrites the type placeholder that buildParams set with the note's own type.
        params["type"] = item.type.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["content_id"] = item.noteId.toString() + ""
        StatAgent.onEvent(2101, likeClick, params)
        // Also reports the like state to the recommendation service: action 5 when liked, 2 otherwise.
        if (item.likeStatus != 0) {
            // from falls back to "unknown" when detailData, its route data or its from value is
            // null.
            var from = detailData?.planetRouteData?.from
            from = from ?: "unknown"
            // The same from value fills both source and scene, conditionName becomes the log's
            // cid, and the duration is zero. The upload runs on a worker thread, so this method
            // returns before it completes.
            RecStatApi.sender.sendAsync(5, item, conditionName, from, from, 0L)
        } else {
            var from = detailData?.planetRouteData?.from
            from = from ?: "unknown"
            RecStatApi.sender.sendAsync(2, item, conditionName, from, from, 0L)
        }
    }

    /**
     * Unlike the other note reporters, note_id and content_id come from advId rather than noteId,
     * and the note's h5Url is added as h5_url.
     */
    @JvmStatic
    fun reportNoteClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName
        params["note_id"] = item!!.advId.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["content_id"] = item.advId.toString() + ""
        params["h5_url"] = item.h5Url + ""
        StatAgent.onEvent(2101, noteClick, params)
    }

    /**
     * Uses the same noteClick event as reportNoteClick but keys it by noteId, adds is_like, and
     * sends no h5_url.
     */
    @JvmStatic
    fun reportNoteContentClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        item: NoteItem?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["tab_name"] = tabName
        params["note_id"] = item!!.noteId.toString() + ""
        params["is_like"] = item.likeStatus.toString() + ""
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["content_id"] = item.noteId.toString() + ""
        StatAgent.onEvent(2101, noteClick, params)
    }

    /**
     * Takes tabName before item, unlike the other note reporters. Requires a non-null item, whose
     * type goes into content_type, while item_id, content_id and note_id all carry noteId.
     */
    @JvmStatic
    fun reportNoteExpose(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        tabName: String?, item: NoteItem?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        params["content_type"] = item!!.type.toString() + ""
        params["item_id"] = item.noteId
        params["reco_id"] = if (item.recommendation != null) item.recommendation!!.recoid else ""
        params["content_id"] = item.noteId.toString() + ""
        params["note_id"] = item.noteId.toString() + ""
        StatAgent.onExpose(noteExpose, params)
    }

    @JvmStatic
    fun reportBroadcastingClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?,
        broadcastingUrl: String?, conditionName: String?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        // The URL is added only when non-null, so a missing URL leaves the key absent.
        if (broadcastingUrl != null) {
            params["broadcasting_url"] = broadcastingUrl
        }
        StatAgent.onEvent(2101, broadcastingClick, params)
    }

    @JvmStatic
    fun reportBroadcastingExpose(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?,
        broadcastingUrl: String?, conditionName: String?, tabName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        if (broadcastingUrl != null) {
            params["broadcasting_url"] = broadcastingUrl
        }
        StatAgent.onExpose(broadcastingExpose, params)
    }

    /**
     * buttonName is passed as tabName to buildParams, so it fills both tab_name and button. button
     * goes through concatenation, so null becomes "null" there but stays null in tab_name.
     */
    @JvmStatic
    fun reportConditionClick(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?,
        conditionName: String?, buttonName: String?
    ) {
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, buttonName))
        params["button"] = buttonName + ""
        StatAgent.onEvent(2101, conditionClick, params)
    }

    @JvmStatic
    fun reportPageView(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        // Two events go out from two separately built maps, so changes to one map never reach the
        // other, and buildParams reads the login state twice.
        val params = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        StatAgent.onExpose(planetDetailExpose, params)

        val pageViewParams = HashMap(buildParams(planetRouteData, detailData, conditionName, tabName))
        StatAgent.onEvent(2001, pageView, pageViewParams)
    }

    /** A switch of the channel (condition) row; the same event as reportConditionClick. */
    @JvmStatic
    fun statChannelSwitch(planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?, tabName: String?) {
        // The tabName argument lands in buttonName, so it is reported as both tab_name and button.
        reportConditionClick(planetRouteData, detailData, conditionName, tabName)
    }

    /** The selected channel tab, with its action; the same event as reportTabClick. */
    @JvmStatic
    fun statChannelShow(
        planetRouteData: PlanetRouteData?, detailData: PlanetDetailData?, conditionName: String?,
        clickAction: String?, tabName: String?
    ) {
        reportTabClick(planetRouteData, detailData, conditionName, clickAction, tabName)
    }
}
