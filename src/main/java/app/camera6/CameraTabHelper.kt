/*
 * Answers questions about camera tool tabs identified by NorsaNixID: which groups a tab belongs
 * to, and which history and study titles the result page's bottom tabs get. Most checks test
 * membership in fixed lists. Some are gated by switches read through CMSService or PelreTo on
 * every call. isPaperTool and isAutoRotateTab share appendCmsTabs, so tabs that depend on CMS
 * switches join both lists in the same order. Only the all-tools flag is cached. getStudyItemData
 * checks isStudyTopicTab before isAiVqaTab to choose its titles.
 */
package app.camera6

import android.text.TextUtils
import app.cms.PelreTo
import app.util5.StringUtils2
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.home.tab.StudyItemCmsData
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.ui.resource.ResourceUtil

/**
 * 工具Tab配置帮助类
 */
object CameraTabHelper {

    /**
     * Raw CMS value of the all-tools switch; null or empty means it still has to be read.
     */
    private var cachedAllToolsFlag: String? = null

    /**
     * 是否可以显示全部工具 Tab（CMS 配置，首次读取后缓存）。
     */
    @JvmStatic
    fun isAllToolsVisible(): Boolean {
        // A null or empty result is read again on the next call. Any non-empty value, such as "0",
        // stays cached for the object's lifetime, so later CMS changes are not seen.
        if (TextUtils.isEmpty(cachedAllToolsFlag))
            cachedAllToolsFlag = CMSService.getInstance().getParamConfig("camera_aivqa_can_show_alltool", "0")
        // Only the exact string "1" enables the tab; any other cached value gives false.
        return "1".equals(cachedAllToolsFlag)
    }

    /**
     * 通用的追加 Tab 方法，保持添加顺序一致。
     */
    private fun appendCmsTabs(list: List<NorsaNixID>): List<NorsaNixID> {
        // Switches are read on every call, so no value is cached here. With both switches at their
        // default "1", the list gains PICTURE_WORD, TABLE, PDF and STUDY_TRANSLATION in that
        // order; PDF is appended regardless of the switches.
        val cmsTabs = mutableListOf<NorsaNixID>().apply {
            if (StringUtils2.equalsIgnoreCaseLength("1",CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"))) {
                addAll(listOf(NorsaNixID.PICTURE_WORD, NorsaNixID.TABLE))
            }
            add(NorsaNixID.PDF)
            if (StringUtils2.equalsIgnoreCaseLength("1",CMSService.getInstance().getParamConfig("use_new_paper_translate", "1"))) {
                add(NorsaNixID.STUDY_TRANSLATION)
            }
        }
        // Kotlin's plus returns a new list, so the caller's list is left as it is.
        return list + cmsTabs
    }

    /**
     * 是否是AiVQA的Tab。注意无论Tab是否可能出现，这里只判断Tab是否是AiVQA
     */
    @JvmStatic
    fun isAiVqaTab(id: NorsaNixID?): Boolean {
        if (id == null) {
            return false
        }
        // AI_VQA is the only id that matches.
        return listOf(NorsaNixID.AI_VQA).contains(id)
    }

    /**
     * 判断一个tab是否是试卷工具（前置工具+后置工具）
     */
    @JvmStatic
    fun isPaperTool(norsaNixID: NorsaNixID): Boolean {
        // Through appendCmsTabs, PDF always counts as a paper tool, while PICTURE_WORD and TABLE
        // count only while cms_sk_use_new_word_tab compares equal to "1".
        return appendCmsTabs(
            listOf(
                NorsaNixID.PAPER,
                NorsaNixID.PAPER_SCAN,
                NorsaNixID.LINE_DRAW,
                NorsaNixID.SCREEN_RECORDER,
                NorsaNixID.ADD_MORE_PIC,
                NorsaNixID.TEST_PAPER_SCAN,
                NorsaNixID.TEST_PAPER_BEAUTY,
                NorsaNixID.QUESTION_PRACTICE,
                NorsaNixID.TEST_PAPER_REMOVER_ANSWER,
                NorsaNixID.QUESTION_PRACTICE,
            )
        ).contains(norsaNixID)
    }

    /**
     * 是否是支持自动旋转的Tab（受 CMS 开关控制）
     */
    @JvmStatic
    fun isAutoRotateTab(norsaNixID: NorsaNixID): Boolean {
        val autoShootOverride = CameraSettings.autoShootOverride
        // When cms_show_auto_rotate is false, the && short-circuits and no list is built. Unlike
        // isPaperTool, this list includes SCAN_BOOK and leaves out QUESTION_PRACTICE.
        return PelreTo.getBooleanConfig("cms_show_auto_rotate", true) && appendCmsTabs(
            listOf(
                NorsaNixID.PAPER,
                NorsaNixID.PAPER_SCAN,
                NorsaNixID.LINE_DRAW,
                NorsaNixID.SCREEN_RECORDER,
                NorsaNixID.ADD_MORE_PIC,
                NorsaNixID.SCAN_BOOK,
                NorsaNixID.TEST_PAPER_SCAN,
                NorsaNixID.TEST_PAPER_BEAUTY,
                NorsaNixID.TEST_PAPER_REMOVER_ANSWER
            )
        ).contains(norsaNixID)
    }

    /**
     * 是否是不会唤起历史记录和学习闭环的Tab
     */
    @JvmStatic
    fun isNotSpecialTab(id: NorsaNixID?): Boolean {
        // A null id gives false, the same result as a listed special tab.
        if (id == null) {
            return false
        }
        // Any non-null id outside these five counts as not special.
        return !listOf(
            NorsaNixID.QR_CODE,
            NorsaNixID.DRUG,
            NorsaNixID.STUDY_TEXTBOOK_ASSISTANT,
            NorsaNixID.HUMAN_COUNTING,
            NorsaNixID.STICK_COUNTING
        ).contains(id)
    }

    /***
     * 是否属于多图拼图的 Tab
     */
    @JvmStatic
    fun supportsMultiTakeCombine(id: NorsaNixID?): Boolean {
        if (id == null) {
            return false
        }
        // This global switch defaults to true; when off, every id gives false, MATTING_IMAGE
        // included.
        if(!PelreTo.getBooleanConfig("cms_enable_multi_take_combine",true)){
            return false;
        }

        // MATTING_IMAGE is decided only by its own switch, which defaults to false, and never
        // reaches the list below.
        if (id == NorsaNixID.MATTING_IMAGE) {
            return PelreTo.getBooleanConfig("cms_matting_enable_multi_take_combine", false);
        }
        return listOf(
                // 试卷系列
                NorsaNixID.PAPER,
                NorsaNixID.PAPER_SCAN,
                NorsaNixID.TEST_PAPER_SCAN,
                // 屏幕录制
                NorsaNixID.SCREEN_RECORDER,
                // 添加图片
                NorsaNixID.ADD_MORE_PIC,
                // 涂抹消除
                NorsaNixID.PAINT_REMOVE,
                // 美化卷子
                NorsaNixID.TEST_PAPER_BEAUTY,
                // 试卷作答消除
                NorsaNixID.TEST_PAPER_REMOVER_ANSWER,
        ).contains(id);
    }

    /**
     * Null gives false. getStudyItemData uses this check to decide whether to look up CMS data.
     */
    @JvmStatic
    fun isStudyTopicTab(id: NorsaNixID?): Boolean {
        if (id == null) {
            return false
        }
        return listOf(
             NorsaNixID.STUDY_TOPIC, //拍题、子能力
             NorsaNixID.STUDY_TOPIC_WHOLE, //整页全部切题
             NorsaNixID.STUDY_TEXTBOOK_ASSISTANT, //课本题目
             NorsaNixID.WRONG_QUESTION, //错题本
             NorsaNixID.STUDY_ORAL_CALCULATION , //口算批改
            NorsaNixID.HOMEWORK_CORRECT // 作业批改
        ).contains(id)
    }

    /**
     * 获取结果页 - 底tab信息(历史记录、学习闭环)
     */
    @JvmStatic
    fun getStudyItemData(id: NorsaNixID?): StudyItemCmsData {
        // A null id gets the same titles as the general fallback at the end.
        if(id == null){
            return StudyItemCmsData().apply {
                historyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_94303ec1)
                studyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_45ac6167)
            }
        }
        // Every path inside this let returns, so ids that pass never reach the AiVQA check.
        isStudyTopicTab(id).takeIf { it }?.let {
            val bizDataConfig = CMSService.getInstance()
                .getDataConfig("cms_study_camera_recently_main_config", StudyItemCmsData::class.java)
            // A missing config or an empty list falls to the defaults below. A config with items
            // but no match returns the separate pair of titles after the loop.
            if (bizDataConfig != null && bizDataConfig.bizDataList != null && !bizDataConfig.bizDataList.isEmpty()) {
                // The first matching item in list order wins, so an item with empty funcIds
                // matches every study-topic tab and hides all items after it.
                for (studyItemRank in bizDataConfig.bizDataList) {
                    if (TextUtils.isEmpty(studyItemRank.funcIds)) {
                        return studyItemRank
                    }
                    // This is a text containment check, so the id matches whenever its
                    // getUniqueTabId text appears anywhere inside funcIds.
                    if (studyItemRank.funcIds.contains(id.getUniqueTabId())) {
                        return studyItemRank
                    }
                }
                // 配置存在但没有匹配当前Tab的项
                return StudyItemCmsData().apply {
                    historyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_b4fc1d2f)
                    studyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_0225ae28)
                }
            }
            return StudyItemCmsData().apply {
                historyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_23bb3487)
                studyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_189cc2cc)
            }
        }
        // Reached only for non-topic ids. AiVQA gets its own history title and keeps the default
        // study title.
        isAiVqaTab(id).takeIf { it }?.let {
            return StudyItemCmsData().apply {
                historyTitle = ResourceUtil.getString(R.string.camera_tools_aivqa_history)
                studyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_45ac6167)
            }
        }
        // Default for every other tab.
        return StudyItemCmsData().apply {
            historyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_94303ec1)
            studyTitle = ResourceUtil.getString(R.string.CameraToolsShowHelper_45ac6167)
        }
    }



}
