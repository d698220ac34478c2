/*
 * Shows one tab of AI agent tasks fetched from the server for a fixed list of server ids, with
 * pull-to-refresh, paging while scrolling, a per-task action menu and a confirmation dialog. Every
 * load goes through fetchTaskList: a null index fetches the first page and replaces the adapter's
 * list, and an offset from the adapter appends the next page. The isLoading flag is shared by the
 * scroll listener and the callbacks so that only one page request runs at a time. Adapter
 * callbacks lead to dealWithItemClick, which opens a web window, or to showDeleteMenu, then
 * onContextMenuItemClick and showConfirmDialog, which sends a delete or action request.
 */
package com.alrivik.feature.aiagenttask

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.aiagenttask.cms.ServerIdConfigData
import com.alrivik.feature.aiagenttask.net.AiAgentTaskCallback
import com.alrivik.feature.aiagenttask.net.AiAgentTaskListData
import com.alrivik.feature.aiagenttask.net.AiAgentTaskNetworkManager
import com.alrivik.feature.aiagenttask.net.BaseAiAgentTaskData
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.ProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import app.contextmenu.ContextMenuListener
import app.contextmenu.ContextMenuManager
import com.ui.edittext.ContextMenuItem
import app.sysinfo.DimenUtil
import message.EventDispatcher
import message.MessageIds
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The lint check for View constructors is suppressed because this view needs its extra arguments,
 * so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AiAgentTaskTabView(
    context: Context,
    val viewModel: AiTaskViewModel,
    private val serverIds: List<String>,
    val tabConfig: ServerIdConfigData.Config,
    val entry: String,
) : FrameLayout(context), ContextMenuListener, ThemeChangeListener {

    /**
     * Guards paging only: the scroll listener sets it before requesting the next offset, and it is
     * cleared by a successful append or by any error. First-page loads never set it.
     */
    var isLoading = false
    /**
     * Records that a first-page load was started, so that loadIfNeeded fetches at most once, even
     * if it is called again.
     */
    private val loadStarted = AtomicBoolean(false)
    /**
     * Action names compared with the first server action of a task, both in the menu label and in
     * the dialog logic.
     */
    private val REMOVE_ACTION = "remove"
    private val DELETE_ACTION = "delete"
    private val CANCEL_ACTION = "cancel"

    /**
     * Inflated without attaching to this view; init adds it, so the child lookups below work
     * before it is attached.
     */
    val contentView =
        LayoutInflater.from(context).inflate(R.layout.ai_agent_task_layout, this, false)
    val refreshLayout: SwipeRefreshLayout =
        contentView.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            // A swipe always reloads the first page. The spinner is stopped in either fetch
            // callback.
            setOnRefreshListener {
                isRefreshing = true
                fetchTaskList(null)
            }
        }
    val emptyLayout: LinearLayout = contentView.findViewById(R.id.empty_layout)
    val emptyIconView: ImageView = contentView.findViewById(R.id.empty_imageView)
    val emptyTexView: TextView = contentView.findViewById(R.id.textView)

    /**
     * Adapter callbacks are routed into this view: a task change opens its detail page, and
     * onTaskViewBound opens the action menu.
     */
    val aiAgentTaskWindowAdapter = TaskAdapter().apply {
        setListener(object : AiAgentTaskListener {
            override fun onTaskChanged(data: TaskData) {
                dealWithItemClick(data)
            }

            // Despite the callback name, this opens the context menu anchored at the given view
            // and reports the "more" stat for the task.
            override fun onTaskViewBound(view: View, taskData: TaskData) {
                showDeleteMenu(view, taskData)
                AiTaskStatReporter.reportItemMore(taskData, tabConfig, entry)
            }

            // Only the empty case is handled here. Leaving the empty state is done by
            // fetchTaskList when a first page has tasks.
            override fun onTasksLoaded(data: List<TaskData>) {
                if (data.isEmpty()) {
                    emptyLayout.visibility = VISIBLE
                    refreshLayout.visibility = GONE
                }
            }
        })

    }
    val recyclerView =
        contentView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            adapter = aiAgentTaskWindowAdapter
            // 添加滚动监听
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // 预加载逻辑：当剩余5个item时开始加载
                    val preloadThreshold = 5
                    // Preloads when the last visible position comes within five items of the end.
                    // For example, with 6 visible children starting at position 10 and 20 items in
                    // total, 16 >= 15, so the next page is requested if the adapter still has more
                    // and no load is running.
                    if (!isLoading && aiAgentTaskWindowAdapter.getHasMore() && (visibleItemCount + firstVisibleItemPosition >= totalItemCount - preloadThreshold)) {
                        // The adapter supplies the offset for the next page. It is passed as the
                        // non-null index, which makes fetchTaskList append instead of replace.
                        val nextOffset = aiAgentTaskWindowAdapter.getLastOffset()
                        // 标记加载中
                        isLoading = true
                        // 加载数据
                        fetchTaskList(nextOffset)
                    }
                }
            })
            // 添加视图附加监听器来跟踪可见性
            this.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                // Reports a show stat every time a row is attached, so a row that scrolls out and
                // back in is reported again. The bounds check skips positions outside the current
                // list, and any exception here is ignored.
                override fun onChildViewAttachedToWindow(view: View) {
                    try {
                        // 获取视图对应的位置
                        val position = this@apply.getChildLayoutPosition(view)

                        if (position >= 0 && position < aiAgentTaskWindowAdapter.getTasks().size) {
                            val task = aiAgentTaskWindowAdapter.getTasks()[position]
                            // 上报可见性事件
                            AiTaskStatReporter.reportItemShow(task, entry, tabConfig)
                        }
                    } catch (e: Exception) {
                        // 忽略位置错误
                    }

                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    // 视图从窗口分离时的回调
                }
            })

        }

    /**
     * The content view must be added before the theme colors are applied to its children.
     */
    init {
        addView(contentView)
        onThemeChanged()
    }

    /**
     * compareAndSet lets only the first caller start the initial load. Later calls do nothing,
     * even if that load failed.
     */
    fun loadIfNeeded() {
        if (loadStarted.compareAndSet(false, true)) {
            fetchTaskList(null)
        }
    }

    /**
     * Forces a first-page reload. Setting the flag also stops a later loadIfNeeded from fetching
     * again.
     */
    fun refresh() {
        loadStarted.set(true)
        fetchTaskList(null)
    }

    /**
     * A null index loads the first page and replaces the list. A non-null index is an offset from
     * the adapter, and its result is appended.
     */
    fun fetchTaskList(index: Long?) {
        AiAgentTaskNetworkManager
            .fetchTaskListData(index, serverIds, object :
                AiAgentTaskCallback<BaseAiAgentTaskData> {

                override fun onSuccess(data: BaseAiAgentTaskData) {
                    // The callback type is generic, so the result is cast to the task-list type
                    // for this request.
                    val taskListData = data as AiAgentTaskListData
                    ULog.i("AiAgentTask", "fetchTaskListData onSuccess ${taskListData.data?.tasks?.size}")
                    // There are three outcomes. An empty first page shows the empty layout and
                    // turns off paging. A non-empty first page shows the list and replaces it. Any
                    // page with an index is appended.
                    if (index == null && taskListData.data?.tasks.isNullOrEmpty()) {
                        // 如果是空列表且不是加载更多操作，显示空布局
                        emptyLayout.visibility = View.VISIBLE
                        refreshLayout.visibility = View.GONE
                        aiAgentTaskWindowAdapter.setHasMore(false)
                        refreshLayout.setRefreshing(false)
                        return
                    } else if (index == null) {
                        emptyLayout.visibility = View.GONE
                        refreshLayout.visibility = View.VISIBLE
                        // Replaces the adapter's tasks with this page and the server's hasMore
                        // flag, which decides whether scrolling requests more.
                        aiAgentTaskWindowAdapter.setTasks(taskListData.data?.tasks, taskListData.data?.hasMore!!)
                        refreshLayout.setRefreshing(false)
                    } else {
                        // 如果是加载更多操作，追加列表并更新hasMore
                        aiAgentTaskWindowAdapter.appendTasks(taskListData.data?.tasks, taskListData.data?.hasMore!!)
                        // Clearing the flag only after the append lets the scroll listener ask for
                        // the following page.
                        isLoading = false
                    }

                }

                // Both the spinner and the paging flag are reset so that a later swipe or scroll
                // can retry. The toast appears only for first-page failures, while load-more
                // failures are only logged.
                override fun onError(errorCode: Int, errorMsg: String?) {
                    refreshLayout.setRefreshing(false)
                    isLoading = false
                    if (index == null) {
                        ToastManager.getInstance().showToast(
                            ResourceUtil.getString(R.string.text_current_network_is_poor),
                            1
                        )
                    }
                    ULog.i(
                        "AiAgentTask",
                        "fetchTaskListData onFailed errorCode: $errorCode, errorMsg: $errorMsg"
                    )
                }
            })
    }


    /**
     * Takes the first MOBILE link with a non-empty URL, otherwise the first such DEFAULT link. If
     * the list is [DEFAULT "a", MOBILE ""], the target is "a". If neither type has a URL, nothing
     * opens and no click stat is sent.
     */
    private fun dealWithItemClick(data: TaskData) {
        // 跳转详情页
        val redirectUrlList = data.detail?.redirectUrl
        if (!redirectUrlList.isNullOrEmpty()) {
            // 优先选择MOBILE类型，如果没有则选择DEFAULT类型
            val targetLink =
                redirectUrlList.find { it.type == "MOBILE" && !it.url.isNullOrEmpty() }?.url
                    ?: redirectUrlList.find { it.type == "DEFAULT" && !it.url.isNullOrEmpty() }?.url
                    ?: ""

            if (targetLink.isNotEmpty()) {
                // The chosen link becomes the channel of a pinned web window, which is requested
                // through the event dispatcher.
                val params = WebWindowParams().apply {
                    channel = targetLink
                    isPinned = true
                }
                EventDispatcher.getInstance()
                    .post(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params)
                AiTaskStatReporter.reportItemClick(data, entry, tabConfig)
            }
        }
    }


    /**
     * Builds a one-item menu on the shared context menu adapter. clearItems is needed so that
     * items from an earlier menu are not shown with this one.
     */
    private fun showDeleteMenu(anchorView: View, data: TaskData) {
        val manager = ContextMenuManager.getInstance()
        val adapter = manager.getOrCreateAdapter(context)
        adapter.clearItems()

        // 设置菜单项
        val deleteItem = ContextMenuItem().apply {
            typeface = Typeface.DEFAULT_BOLD
            // This id is what onContextMenuItemClick matches to recognise the item.
            id = 15001
            // The label follows the first server action: none, "remove" or "delete" shows the
            // delete label, and "cancel" shows the cancel label. Any other action leaves the text
            // unset.
            val action = data.detail?.actions?.firstOrNull()?.action
            if (action.isNullOrEmpty() || action == REMOVE_ACTION || action == DELETE_ACTION) {
                text = ResourceUtil.getString(R.string.delete_history_item)
            }else if (action == CANCEL_ACTION) {
                text = ResourceUtil.getString(R.string.text_cancel)
            }

            iconSize = DimenUtil.dp(36f)
        }
        adapter.setTextPaddingLeft(DimenUtil.dp(36f));
        // The adapter is tagged with the task, which comes back as the anchor argument of
        // onContextMenuItemClick.
        adapter.addItem(deleteItem)

        // 绑定菜单对应的数据
        adapter.setTag(data)

        // 计算anchor位置
        val ints = intArrayOf(0, 0)
        // The menu is placed 110dp to the right of and 100dp above the anchor's position on
        // screen.
        anchorView.getLocationOnScreen(ints)
        manager.setAnchor(ints[0] + DimenUtil.dp(110f), ints[1] - DimenUtil.dp(100f))
        manager.show(context, this)
    }


    /**
     * Shows a confirmation dialog for one task. Confirming sends a delete request for
     * REMOVE_ACTION, or an action request for any other name, and both buttons report their
     * clicked text as a stat.
     */
    private fun showConfirmDialog(data: TaskData, action: String, title: String, message: String) {
        ProDialog(context, false, false).run {
            setTitle(title)
            setMessage(message)
            setDialogType(1)
            // buttonType:点击的按钮类型
            setOnClickListener { dialog, buttonType, _ ->
                when (buttonType) {
                    BaseProDialog.ID_BUTTON_YES -> {
                        // REMOVE_ACTION is the local fallback used when the server gives no usable
                        // action, so it goes to the delete endpoint instead of the generic action
                        // endpoint.
                        if (action == REMOVE_ACTION) {
                            //只有当任务状态不为0或者3时才需要实现删除逻辑
                            if (data.taskStatus != 0 && data.taskStatus != 3) {
                                // A delete request and its stat are sent only when taskStatus is
                                // neither 0 nor 3. For those two statuses, confirming sends no
                                // request but still reports the check click below.
                                AiAgentTaskNetworkManager
                                    .fetchTaskDelete(data.serverId, data.taskId, TaskDeleteCallback(this@AiAgentTaskTabView, data))
                                // 删除菜单项埋点
                                AiTaskStatReporter.reportItemDelete(data, entry)
                            }
                        } else {
                            // Every server-named action, including "delete" and "cancel", goes
                            // through fetchTaskAction with its name, and the result is handled by
                            // TaskActionCallback.
                            AiAgentTaskNetworkManager
                                .fetchTaskAction(
                                    data.serverId, data.taskId, action, TaskActionCallback(this@AiAgentTaskTabView, data)
                                )
                        }

                        AiTaskStatReporter.reportActionCheckClick(
                            data,
                            tabConfig,
                            entry,
                            dialog.yesButton.text.toString()
                        )
                    }
                    BaseProDialog.ID_BUTTON_NO -> AiTaskStatReporter.reportActionCheckClick(
                        data,
                        tabConfig,
                        entry,
                        findViewById<TextView>(BaseProDialog.ID_BUTTON_NO).text.toString()
                    )
                }
                false
            }
            // Only actions other than remove and delete get the custom yes/no button texts. Those
            // two keep the dialog's default buttons.
            if (action != REMOVE_ACTION && action != DELETE_ACTION) {
                setButtonTexts(
                    ResourceUtil.getString(R.string.ai_task_delete_sure_btn),
                    ResourceUtil.getString(R.string.ai_task_delete_cancel_btn)
                )
            }
            show()

            // 上报确认弹窗展示埋点
            AiTaskStatReporter.reportActionCheckShow(data, tabConfig, entry)
        }
    }


    override fun onContextMenuShow() {

    }

    override fun onContextMenuHide() {

    }

    /**
     * Handles the single menu item. With no server actions, or a first action without a name, it
     * shows the remove dialog and returns before the click stat. Otherwise it builds the title and
     * content from the first action's confirm data and reports the click after the dialog is
     * shown.
     */
    override fun onContextMenuItemClick(item: ContextMenuItem?, anchor: Any?) {
        if (anchor is TaskData) {
            when {
                item != null && 15001 == item.id -> {
                    val data = anchor
                    if (data.detail?.actions.isNullOrEmpty()) {
                        showConfirmDialog(
                            data, REMOVE_ACTION,
                            ResourceUtil.getString(R.string.ai_task_remove_title),
                            ResourceUtil.getString(R.string.ai_task_remove_content)
                        )
                        return
                    } else {
                        // get(0) cannot fail here because the list was just checked to be
                        // non-empty.
                        val action = data.detail?.actions?.get(0)
                        val actionName = action?.action
                        if (!actionName.isNullOrEmpty() && action != null) {
                            val confirms = action.confirm
                            // As with redirect links, a MOBILE confirm entry is preferred over a
                            // DEFAULT one.
                            val confirm =
                                confirms?.find { it.type == "MOBILE" } ?: confirms?.find { it.type == "DEFAULT" };
                            if (confirm != null) {
                                var title = ""
                                var content = ""
                                if (action.action == REMOVE_ACTION || action.action == DELETE_ACTION) {
                                    // Server text is used when it is present, and built-in strings
                                    // fill in when it is empty. Remove and delete use the remove
                                    // strings, while any other action, such as cancel, uses the
                                    // delete strings.
                                    title = if (confirm.title.isNullOrEmpty()) ResourceUtil.getString(R.string.ai_task_remove_title) else confirm.title!!
                                    content = if (confirm.content.isNullOrEmpty()) ResourceUtil.getString(R.string.ai_task_remove_content) else confirm.content!!
                                } else {
                                    title = if (confirm.title.isNullOrEmpty()) ResourceUtil.getString(R.string.ai_task_delete_title) else confirm.title!!
                                    content = if (confirm.content.isNullOrEmpty()) ResourceUtil.getString(R.string.ai_task_delete_content) else confirm.content!!
                                }
                                showConfirmDialog(data, action.action!!, title, content)
                            } else {
                                // With no confirm entry at all, the same two string sets are
                                // chosen by the action name alone.
                                var title = ""
                                var content = ""
                                if (action.action == REMOVE_ACTION || action.action == DELETE_ACTION) {
                                    title = ResourceUtil.getString(R.string.ai_task_remove_title)
                                    content = ResourceUtil.getString(R.string.ai_task_remove_content)
                                } else {
                                    title = ResourceUtil.getString(R.string.ai_task_delete_title)
                                    content = ResourceUtil.getString(R.string.ai_task_delete_content)
                                }
                                showConfirmDialog(data, action.action!!, title, content)
                            }
                        } else {
                            showConfirmDialog(
                                data, REMOVE_ACTION,
                                ResourceUtil.getString(R.string.ai_task_remove_title),
                                ResourceUtil.getString(R.string.ai_task_remove_content)
                            )
                            return
                        }
                    }
                }
            }
            // 上报长按菜单项点击埋点
            AiTaskStatReporter.reportActionClick(anchor, tabConfig, entry)
        }

    }

    /**
     * Recolors the empty-state text and icon from the current theme, then rebinds all rows so that
     * the adapter can apply the new colors.
     */
    override fun onThemeChanged() {
        emptyTexView.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        val emptyIcon = ResourceUtil.getDrawable("home_agent_task_empty_icon.png")
        emptyIconView.setImageDrawable(emptyIcon)
        emptyIconView.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
        aiAgentTaskWindowAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val TAB_INDEX = 0
    }
}
