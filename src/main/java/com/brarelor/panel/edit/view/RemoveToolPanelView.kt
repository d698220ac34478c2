/*
 * Builds the panel for the erase tool: a thickness slider that starts hidden, a horizontal tool
 * list, a start button, and an auto/manual tab pair handed to the base panel's bottom bar.
 * selectPage picks the tab: 0 is auto, with multiple selection, and 1 is manual, with a single
 * selection. Each tab's picks are kept in autoSelectedTools and manualSelectedTool so that
 * switching tabs can restore them. User actions go to a RemoveToolViewModel created at the end of
 * init, which calls back into the public setters here. Most of those setters post their view work
 * to the main looper, so it runs after the current message, in the order it was posted.
 */
package com.brarelor.panel.edit.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.UndoRedoController as OpDesRecorder
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.brarelor.panel.edit.viewmodel.RemoveToolViewModel
import com.brarelor.panel.view.paramadjust.ParamAdjustView
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.ui.resource.ResourceUtil
import editor.config.EditorPanelConfig
import dimens.dpToPx
import ai.editor.stat.BrareLorStats
import density.DensityUtil
import brarelor.callbacks.ToolAdapter

/**
 * Also receives the slider's changes, because it is registered as the ParamAdjustView's
 * IntensityListener in init.
 */
class RemoveToolPanelView @JvmOverloads constructor(
  context: Context,
  routeParams: ToolPanelNavigator.RouteParams,
  toolPanelCallback: PanelStateListener,
  toolPanelNavigator: ToolPanelNavigator,
  attrs: AttributeSet? = null
) : EditSubCommonToolPanel(
  context, routeParams, toolPanelCallback, toolPanelNavigator,
  attrs
), ParamAdjustView.IntensityListener {

  companion object {
    /**
     * Tab index of the auto tab, and the value selectPage starts with; the manual tab is 1.
     */
    const val DEFAULT_MODE = 0
  }

  /**
   * Stays null until the last lines of init, so callbacks that fire earlier reach no presenter.
   */
  private var presenter: RemoveToolViewModel? = null

  /**
   * Null when extraParam is not an EditPanelViewModel; init then throws at list!! or viewModel!!,
   * so whatever opens this panel must pass one that has an auto panel.
   */
  private val viewModel: EditPanelViewModel? = routeParams.extraParam as? EditPanelViewModel
  private var toolAdapter: ToolAdapter? = null
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Holds the list of the tab being shown; it is refilled by reloadToolList and emptied by the
   * reset methods.
   */
  private val displayedTools = mutableListOf<EditorPanelConfig>()
  private var startButton: TextView? = null
  /**
   * Gates both tab clicks. It is written at once by setEnableHandler, while the view changes that
   * go with it are posted.
   */
  private var enableHandler = true


  /**
   * Auto-tab picks in selection order, matched back to list rows by panelId when the tab is shown
   * again.
   */
  private val autoSelectedTools: MutableList<EditorPanelConfig> = ArrayList()
  private var manualSelectedTool: EditorPanelConfig? = null
  var selectPage: Int = DEFAULT_MODE
    private set

  private var contentContainer2: LinearLayout? = null

  // 参数调节
  private var effectIntensity = 36f // 用于存储编辑后的效果力度值
  private var paramAdjustView: ParamAdjustView? = null
  private var paramData: EffectIntensityData? = null
  private var bottomContainer: LinearLayout? = null

  init {
    BrareLorStats.reportAiEliminatePanelExpose()
    initViews()
    elevation = 8f
    contentContainer2 = LinearLayout(context).apply {
      this.orientation = LinearLayout.VERTICAL
      this.gravity = Gravity.CENTER_VERTICAL
      this.layoutParams = FrameLayout.LayoutParams(-1, -2)
    }

    paramAdjustView = ParamAdjustView(context).apply {
      layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
        topMargin = ResourceUtil.baseUnit.run { dpToPx(10f) }
      }
    }
    paramData = EffectIntensityData(
      value = 36f,
      min = 0f,
      max = 100f,
      title = "粗细"
    )
    // The data is normalized before setData, and showParamAdjust repeats the same order on its
    // copy.
    paramData?.normalize()
    paramData?.let { paramAdjustView?.setData(it) }
    paramAdjustView?.setCallback(this)
    contentContainer2?.addView(paramAdjustView)

    // 创建一个新的RecyclerView并添加
    val list = viewModel?.getAutoPanel()?.panelList
    val startPadding = DensityUtil.dp2px(52f)
    val endPadding = DensityUtil.dp2px(53f)
    // Uses the full system screen width, not this view's width. For example, if the paddings come
    // to 156 and 159 px on a 1080 px screen, 765 px remain for the items.
    val availableWidth = Resources.getSystem().displayMetrics.widthPixels - startPadding - endPadding
    // Integer division spreads the width evenly and drops the remainder: 765 px over five tools
    // gives 153 px each. An empty list gives width 0 and avoids dividing by zero.
    val itemWidth = if (list!!.isEmpty()) 0 else (availableWidth / list.size)
    val itemHeight = DensityUtil.dp2px(88f)
    val recyclerView = RecyclerView(context).apply {
      layoutParams = LinearLayout.LayoutParams(-2, itemHeight).apply {
        gravity = Gravity.CENTER
      }
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
      // The adapter asks isToolSelectable before each pick and reports picks and unpicks through
      // the two handlers below, which update both the presenter and this panel's records.
      toolAdapter = ToolAdapter(
         context,
         list,
        canSelect = { isToolSelectable(it) },
        onItemClick = { onToolSelected(it) },
        onUnselect = { onToolDeselected(it) },
        itemWidth = itemWidth,
        itemHeight =itemHeight,
        iconSize = DensityUtil.dp2px(24f),
        contentSize =DensityUtil.dp2px(48f),
        multiSelect = true
      )
      adapter = toolAdapter
      overScrollMode = View.OVER_SCROLL_NEVER
      setPadding(startPadding, 0, endPadding, 0)
      // Lets items scroll through the side padding instead of being cut off at it.
      clipToPadding = false
    }
    contentContainer2?.addView(recyclerView)
    // 添加一个确认擦除的布局
    val text = viewModel?.getErasePanel()?.panelExtra
    val startButtonContainer = LinearLayout(context).apply {
      this.orientation = LinearLayout.VERTICAL
      this.gravity = Gravity.CENTER_VERTICAL
      val h = DensityUtil.dp2px(54f)
      this.layoutParams = FrameLayout.LayoutParams(-1, h)
    }

    startButton = TextView(context).apply {
      this.text = text
      textSize = 16f
      this.gravity = Gravity.CENTER
      this.typeface = Typeface.DEFAULT_BOLD
      setTextColor(ResourceUtil.getColor("Icon_White"))
      val h = DensityUtil.dp2px(44f)
      this.layoutParams = FrameLayout.LayoutParams(-1, h).apply {
        this.gravity = Gravity.CENTER
        setMargins(DensityUtil.dp2px(22f), 0, DensityUtil.dp2px(22f), 0)
      }
      background = GradientDrawable().apply {
        this.shape = GradientDrawable.RECTANGLE
        this.setColor(ResourceUtil.getColor("ai_editor_black"))
        this.cornerRadius = DensityUtil.dp2px(12f).toFloat()
      }
      isClickable = true
      isFocusable = true
      setOnClickListener {
        onStartClick(it)
      }
    }
    startButtonContainer.addView(startButton)
    // The change is posted, so the grey disabled look is applied after init returns.
    disableStartButton()
    contentContainer2?.addView(startButtonContainer)
    // 添加内容容器到面板容器中
    contentLayout.addView(contentContainer2)
    refreshTheme()
    // The slider stays hidden until showParamAdjust is called.
    hideParamAdjust()
    // Created last so it receives this fully built view; the doodle view reports to it from then
    // on.
    presenter = RemoveToolViewModel(context,routeParams.editorContext, this, viewModel!!)
    doodleDrawView.setCallback(presenter!!)
  }

  // Presenter回调接口实现
  fun setUndoRedoState(current: EditHistory?) {
    // Posted so the presenter may call this from any thread. A null history disables both undo and
    // redo.
    mainHandler.post {
      undoRedoView.updateState(current?.canUndo() == true, current?.canRedo() == true)
    }
  }

  fun setCompareState(current: EditHistory?) {
    mainHandler.post {
      compareView.updateFromHistory(current)
    }

  }

  override fun onLeftClickBegin() {
    presenter?.undoHistory()
  }

  override fun onRightClickBegin() {
    presenter?.redoHistory()
  }

  override fun onCompareDown() {
    // The canvas shows the applied state while compare is held and returns when it is released.
    presenter?.sendCanvasApply()

  }

  override fun onCompareUp() {
    presenter?.sendCanvasCancel()
  }

  private fun onToolSelected(tool: EditorPanelConfig) {
    presenter?.onToolSelected(tool)
    updateSelection(tool, true)
  }

  private fun onToolDeselected(tool: EditorPanelConfig) {
    presenter?.onToolDeselected(tool)
    updateSelection(tool, false)
  }

  private fun updateSelection(tool: EditorPanelConfig, selected: Boolean) {
    if (selectPage == 0) {
      // Auto keeps a list: add appends even if the tool is already there, and remove drops the
      // first match. Manual keeps one tool, replaced on each pick.
      if (selected) autoSelectedTools.add(tool) else autoSelectedTools.remove(tool)
    } else if (selectPage == 1) {
      manualSelectedTool = if (selected) tool else null
    }
  }

  /**
   * Returns null rather than false while presenter is unset.
   */
  private fun isToolSelectable(tool: EditorPanelConfig): Boolean? =
    presenter?.canSelectTool(tool)

  private fun updateTabColors() {
    bottomContainer?.let { container ->
      // 获取tab文本和指示器的引用
      val tabContainer = container.getChildAt(0) as? LinearLayout
      val tabRowLayout = tabContainer?.getChildAt(0) as? LinearLayout
      val tabColumnOne = tabRowLayout?.getChildAt(0) as? LinearLayout
      val tabColumnTwo = tabRowLayout?.getChildAt(1) as? LinearLayout
      val autoTextView = tabColumnOne?.getChildAt(0) as? TextView
      val autoIndicator = tabColumnOne?.getChildAt(1)
      val manualTextView = tabColumnTwo?.getChildAt(0) as? TextView
      val manualIndicator = tabColumnTwo?.getChildAt(1)

      // 更新文本颜色
      autoTextView?.setTextColor(
        if (selectPage == 0) ResourceUtil.getColor("ai_editor_black")
        else ResourceUtil.getColor("ai_editor_black75")
      )
      // 更新下划线
      autoIndicator?.setBackgroundColor(
        if (selectPage == 0) ResourceUtil.getColor("ai_editor_black")
        else Color.TRANSPARENT
      )

      // 更新文本颜色
      manualTextView?.setTextColor(
        if (selectPage == 1) ResourceUtil.getColor("ai_editor_black")
        else ResourceUtil.getColor("ai_editor_black75")
      )
      // 更新下划线
      manualIndicator?.setBackgroundColor(
        if (selectPage == 1) ResourceUtil.getColor("ai_editor_black")
        else Color.TRANSPARENT
      )
    }
  }


  private fun onAutoClick(view: View) {
    if (enableHandler) {
      BrareLorStats.reportAiEliminateModeSwitch("auto")
      selectPage = 0
      updateTabColors()
      // 切换页面时需要重新加载工具列表
      reloadToolList()
      // 恢复选中状态（多选模式）
      if (toolAdapter != null) {
        // Collects the list rows whose panelId matches a remembered tool. Tools no longer in the
        // list are skipped and are not re-sent to the presenter.
        val selectedPositions = mutableSetOf<Int>()
        for (tool in autoSelectedTools) {
          // 找到当前列表中与保存的工具ID匹配的位置
          viewModel?.getAutoPanel()?.panelList?.let { list ->
            val index = list.indexOfFirst { it.panelId == tool.panelId }
            if (index != -1) {
              selectedPositions.add(index)
              presenter?.onToolSelected(tool)
            }
          }
        }
        toolAdapter!!.setSelectedPositions(selectedPositions)
        toolAdapter!!.notifyDataSetChanged()
        // reloadToolList posted a clear of autoSelectedTools via resetAutoTab. Posting addAll
        // after it, from a copy, runs after that clear and puts the picks back.
        val restored = autoSelectedTools.toList()
        mainHandler.post { autoSelectedTools.addAll(restored) }
      }

      // Sent after the selection is restored, and the slider is then hidden because the auto tab
      // does not use it.
      presenter?.sendConfirmEvent()
      hideParamAdjust()
    }

  }

  private fun reloadToolList() {
    // 更新工具列表
    displayedTools.clear()
    // Picking the auto tab also queues resetAutoTab, which hides the slider and the doodle view.
    val list = if (selectPage == 0) {
      // 自动消除
      resetAutoTab()
      viewModel?.getAutoPanel()?.panelList ?: emptyList()
    } else {
      // 手动消除
      viewModel?.getManualPanel()?.panelList ?: emptyList()
    }
    displayedTools.addAll(list)
    toolAdapter?.let {
      it.setItems(list)
      // Every selection is dropped, then the mode follows the tab: multiple picks on auto and one
      // pick on manual.
      it.setSelectedPosition(-1)
      if (selectPage == 0) {
        it.setMultiSelect(true)
      }
      if (selectPage == 1) {
        it.setMultiSelect(false)
      }
    }
    toolAdapter?.notifyDataSetChanged()
  }

  private fun onManualClick(tvManual: TextView, layoutManual: View) {
    val current = System.currentTimeMillis()
    if (enableHandler) {
      BrareLorStats.reportAiEliminateModeSwitch("manual")
      selectPage = 1
      updateTabColors()
      // 切换页面时需要重新加载工具列表
      reloadToolList()
      // 恢复选中状态
      val tool = manualSelectedTool
      if (tool != null) {
        val list = viewModel?.getManualPanel()?.panelList ?: emptyList()
        // Matching is by panelId, not identity, so a freshly loaded list still restores the saved
        // tool.
        val index = list.indexOfFirst { it.panelId == tool.panelId }
        if (index != -1) {
          toolAdapter?.setSelectedPosition(index)
          presenter?.onToolSelected(tool)
          toolAdapter?.notifyDataSetChanged()
        }
      }

      presenter?.sendConfirmEvent()

      // After 50 ms, position 0 is passed to selectIfNoneSelected and row 0 is redrawn, after the
      // restore above has had its chance to set a selection.
      tvManual.postDelayed({ refreshFirstItem() }, 50)
    }

  }

  private fun refreshFirstItem() {
    toolAdapter?.let { adapter ->
      adapter.selectIfNoneSelected(0)
      adapter.notifyItemChanged(0)
    }
  }

  fun getSelectedTools(): List<EditorPanelConfig> {
    return toolAdapter?.getSelectedItems() ?: emptyList()
  }

  // 切换到自动消除标签
  fun resetAutoTab() {
    // Posted, so it runs after anything already queued. onAutoClick relies on this order to
    // restore the picks afterwards.
    mainHandler.post {
      displayedTools.clear()
      autoSelectedTools.clear()

      // 收起参数调节
      hideParamAdjust()
      doodleDrawView.hide()
    }
  }

  // 重置面板
  fun resetPanel() {
    // Drops both tabs' picks and the drawn strokes, but leaves selectPage unchanged.
    mainHandler.post {
      displayedTools.clear()
      // 清除绘制历史
      doodleDrawView.clearDoodle()
      autoSelectedTools.clear()
      manualSelectedTool = null
    }
  }

  fun setStartButtonText(text: String) {
    mainHandler.post {
      startButton?.text = text
    }
  }

  override fun getBottomLayoutCenterContainerChild(): View {
    // Each call builds new views and replaces bottomContainer, which updateTabColors later walks.
    bottomContainer = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      layoutParams = FrameLayout.LayoutParams(-1, DensityUtil.dp2px(48f))

      // 添加tab切换区域
      val tabContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        )

        // 创建两个tab按钮容器
        val tabRowLayout = LinearLayout(context).apply {
          orientation = LinearLayout.HORIZONTAL
          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
          )
          gravity = Gravity.CENTER

          val tabColumnOne = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER

            layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(60f), DensityUtil.dp2px(48f))
            val autoTextView = TextView(context).apply {
              text = "自动"
              textSize = 14f
              typeface = Typeface.DEFAULT_BOLD
              gravity = Gravity.CENTER
              setTextColor(
                if (selectPage == 0) ResourceUtil.getColor("ai_editor_black")
                else ResourceUtil.getColor("ai_editor_black75")
              )
              layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
              )
              setOnClickListener { onAutoClick(it) }
            }
            // 自动标签的下划线
            val autoIndicator = View(context).apply {
              // The indicator is a 4 dp square with a 4 dp gap above it, coloured only under the
              // active tab.
              layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(4f), DensityUtil.dp2px(4f)).apply {
                topMargin = DensityUtil.dp2px(4f)
              }
              setBackgroundColor(
                if (selectPage == 0) ResourceUtil.getColor("ai_editor_black")
                else Color.TRANSPARENT
              )
            }
            addView(autoTextView)
            addView(autoIndicator)
          }
          val tabColumnTwo = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER

            layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(60f), DensityUtil.dp2px(48f))
            val manualTextView = TextView(context).apply {
              text = "手动"
              textSize = 14f
              typeface = Typeface.DEFAULT_BOLD
              gravity = Gravity.CENTER
              setTextColor(
                if (selectPage == 1) ResourceUtil.getColor("ai_editor_black")
                else ResourceUtil.getColor("ai_editor_black75")
              )
              layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
              )
              setOnClickListener { onManualClick(this, it) }
            }
            // 手动标签的下划线
            val manualIndicator = View(context).apply {
              layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(4f), DensityUtil.dp2px(4f)).apply {
                topMargin = DensityUtil.dp2px(4f)
              }
              setBackgroundColor(
                if (selectPage == 1) ResourceUtil.getColor("ai_editor_black")
                else Color.TRANSPARENT
              )
            }
            addView(manualTextView)
            addView(manualIndicator)
          }
          addView(tabColumnOne)
          addView(tabColumnTwo)
        }
        addView(tabRowLayout)
      }
      addView(tabContainer)
    }
    bottomContainer!!.apply {
      gravity = Gravity.CENTER
    }
    return bottomContainer!!
  }

  /**
   * Falls back to "watermark" when the view model or auto panel is missing or the id is blank.
   */
  fun getDefaultToolId(): String =
    viewModel?.getAutoPanel()?.defaultPanelId?.takeUnless { it.isBlank() } ?: "watermark"


  fun enableStartButton() {
    mainHandler.post {
      startButton?.isEnabled = true
      updateStartButtonColors(true)
    }
  }

  fun disableStartButton() {
    // Both toggles are posted and run in call order, so the last call decides the button state.
    mainHandler.post {
      startButton?.isEnabled = false
      updateStartButtonColors(false)

    }
  }

  private fun updateStartButtonColors(enabled: Boolean) {
    // 根据启用状态设置颜色
    val bgColor = if (enabled) ResourceUtil.getColor("ai_editor_black")
    else ResourceUtil.getColor("Button_Grey")
    val textColor = if (enabled) ResourceUtil.getColor("Icon_White")
    else ResourceUtil.getColor("Icon_Grey")
    // 创建背景drawable
    val backgroundDrawable = GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      setColor(bgColor)
      // The 12 dp radius is truncated to whole pixels, matching the dp2px radius used in init.
      cornerRadius =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
          .toInt().toFloat()
    }
    startButton?.background = backgroundDrawable

    startButton?.setTextColor(textColor)
  }

  private fun onStartClick(view: View) {
    // 上报：用户点击开始消除按钮
    BrareLorStats.reportAiEliminateStart()
    presenter?.hidePanel()
    // The description becomes, for example, 编辑·AI消除·手动消除 on the manual tab. The cast throws if the
    // presenter returns a recorder of another type.
    val modelType = if (selectPage == 0) "自动" else "手动"
    val description = "编辑·AI消除·${modelType}消除"
    (presenter?.getOpDesRecorder() as OpDesRecorder?)?.setText(description)
  }

  fun showParamAdjust() {
    if (paramAdjustView?.visibility != View.VISIBLE) {
      paramAdjustView?.visibility = View.VISIBLE

      // Reopens the slider at the last value the user set instead of the initial 36, and leaves
      // paramData itself unchanged.
      paramData?.copy(value = effectIntensity)?.let { data ->
        data.normalize()
        paramAdjustView?.setData(data)
      }
    }
  }

  fun hideParamAdjust() {
    paramAdjustView?.visibility = View.GONE
  }

  /**
   * The stored value is the intensity times 100, truncated when sent: an intensity of 0.42 stores
   * 42 and sends 42.
   */
  override fun onIntensityChanged(param: EffectIntensityData, fromUser: Boolean) {
    // 1. 更新 raw intensity 值
    effectIntensity = param.intensity * 100
    // 2. 执行Presenter中定义的方法
    presenter?.sendSeekValueAt(effectIntensity.toInt())
  }

  fun selectToolById(taskType: Int, targetId: String) {
    if (selectPage != taskType) {
      return
    }

    // 找到工具在列表中的位置
    val tools = if (selectPage == 0) viewModel?.getAutoPanel()?.panelList else viewModel?.getManualPanel()?.panelList
    // A null list gives -1, so the early return covers both a missing panel and an unknown id.
    val index = tools?.indexOfFirst { it.panelId == targetId } ?: -1
    // Both lookups read the list of the current page. Calls made for a
    // page other than the one being shown are ignored.
    if (index == -1 || tools.isNullOrEmpty()) {
      return
    }
    // 更新Adapter选中状态
    toolAdapter?.setSelectedPosition(index)

    // 更新选中工具集合
    val toolItem = tools[index]
    presenter?.onToolSelected(toolItem)
    updateSelection(toolItem, true)
  }

  // 根据ID取消选中工具
  fun deselectToolById(taskType: Int, targetId: String) {
    if (selectPage != taskType) {
      return
    }
    // 找到工具在列表中的位置
    val tools = if (selectPage == 0) viewModel?.getAutoPanel()?.panelList else viewModel?.getManualPanel()?.panelList
    val index = tools?.indexOfFirst { it.panelId == targetId } ?: -1
    // Mirrors selectToolById, deselecting a single row so that other auto picks stay selected.
    if (index == -1 || tools.isNullOrEmpty()) {
      return
    }
    // 更新Adapter选中状态
    toolAdapter?.deselect(index)

    // 更新选中工具集合
    val toolItem = tools[index]
    presenter?.onToolDeselected(toolItem)
    updateSelection(toolItem, false)
  }

  override fun getPanelLevel(): ToolPanelLevel =
    ToolPanelLevel.THIRD

  fun setMultiSelectedTools(positions: Set<Int>) {
    mainHandler.post {
      // Changes only the adapter; autoSelectedTools and the presenter are left as they are.
      toolAdapter?.setSelectedPositions(positions)
    }
  }

  fun isEnableHandler(): Boolean = enableHandler

  fun setEnableHandler(enable: Boolean) {
    // The flag applies at once to the tab clicks, while the compare, undo/redo and list changes
    // wait for the main looper.
    enableHandler = enable
    mainHandler.post {
      compareView.setEnabled(enable)
      undoRedoView.setEnabled(enable)
      toolAdapter?.setVisible(enable)
    }
  }

  fun clearSelection() {
    mainHandler.post {
      // The records are emptied immediately, but the list redraw is posted and happens later.
      toolAdapter?.notifyDataSetChanged()
    }
    autoSelectedTools.clear()
    manualSelectedTool = null
  }

  fun getChildRecyclerView(): RecyclerView? {
    var recyclerView: RecyclerView? = null
    val size = contentContainer2?.childCount
    // Keeps the last RecyclerView child found; init adds exactly one.
    contentContainer2?.children?.forEach {
      if (it is RecyclerView) {
        recyclerView = it
      }
    }
    return recyclerView
  }

  override fun initViews() {
    super.initViews()
    refreshTheme()
  }

  override fun onHidden() {
    // Auto mode reports the default tool id, while manual mode clears the list selection and
    // reports null. With no adapter, null is reported as well.
    var toolId: String? = null
    if (toolAdapter != null) {
      if (selectPage == 0) {
        // 自动模式使用默认工具
        toolId = getDefaultToolId()
      } else {
        toolAdapter!!.setSelectedPosition(-1)
      }
    }
    toolAdapter?.notifyDataSetChanged()
    presenter?.onEraseStarted(toolId)
    presenter?.sendConfirmEvent()
  }

  /** Slides the panel away (GUESS: the view model's hide request is the panel's own close). */
  fun hidePanel() {
    close()
  }

  fun getDoodleSeekProgress(): Int {
    val value = doodleDrawView.progress
    // Returns the slider value truncated, not the doodle view's progress: 36.8 gives 36.
    return effectIntensity.toInt()
  }

  override fun onShow(isRestPanel: Boolean) {
    // Each time the panel is shown, any pending erase is cancelled first.
    presenter?.sendEraseCancel()
  }


  override fun onBottomLeftClick() {
    // 点击重置按钮
    presenter?.sendResetEvent()
    // The presenter hears the reset before the base class handles the left button.
    super.onBottomLeftClick()
  }

  override fun onBottomRightClick(operation: (() -> Unit)?) {
    // The operation description is flushed before the apply event, and the base class then runs
    // operation.
    presenter?.flushOpDescription()
    presenter?.sendApplyEvent()
    super.onBottomRightClick(operation)
  }

  override fun canCloseOnBack(): Boolean {
    presenter?.sendCancelEvent()
    // Sends the cancel event and returns false in every case, leaving the decision on back presses
    // to the base class.
    return false
  }

  override fun onCloseStart() {
    // Listeners are dropped as soon as closing starts, so the presenter stops calling back during
    // the close.
    presenter?.unregisterListeners()
  }
}
