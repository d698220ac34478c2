/*
 * Customises the shared language grid for the paper translation panel by overriding its styling
 * hooks. It sets a transparent background with a dark title, removes the title's top margin,
 * applies fixed outer margins, and uses a three-column grid with 5dp gaps. Items are rendered
 * through PaperTransLangItemStyle. Each hook edits the params or view it receives in place.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.widget.FrameLayout
import android.widget.GridView
import com.alrivik.feature.study.main.translation.lang.LangGridView
import com.alrivik.feature.study.main.translation.lang.LangListAdapter
import com.alrivik.feature.study.main.translation.lang.LangViewModel
import app.sysinfo.DimenUtil

class PaperTransLangGridView(context: Context, viewModel: LangViewModel) :
    LangGridView(context, viewModel) {

    var viewModel: LangViewModel = viewModel

    override fun applyBackground() {
        setBackgroundColor(Color.TRANSPARENT)
        titleView.setTextColor(Color.parseColor("#222222"))
        // A numeric weight of 500 (medium) is available only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        } else {
            //尝试使用加粗样式
            titleView.typeface = Typeface.DEFAULT_BOLD
        }
    }

    override fun setTitleParam(titleParam: FrameLayout.LayoutParams?) {
        // Null params are ignored here, while setGridMargins and configureGrid throw on null.
        titleParam?.let {
            it.topMargin = 0
        }
    }

    override fun setGridMargins(params : FrameLayout.LayoutParams?){
        // Throws a NullPointerException if the params are null; every margin below is converted
        // from dp to pixels.
        params!!
        params.topMargin = DimenUtil.dp2px(27f)
        params.leftMargin = DimenUtil.dp2px(7f)
        params.rightMargin = DimenUtil.dp2px(7f)
        params.bottomMargin = DimenUtil.dp2px(17f)
    }

    override fun configureGrid(view : GridView?){
        view!!
        view.numColumns = 3
        view.horizontalSpacing = DimenUtil.dp2px(5f)
        view.verticalSpacing = DimenUtil.dp2px(5f)
    }


    /**
     * viewModel!! throws if a null model is passed in.
     */
    override fun createAdapter(viewModel: LangViewModel?): LangListAdapter =
        PaperTransLangItemStyle(viewModel!!)
}
