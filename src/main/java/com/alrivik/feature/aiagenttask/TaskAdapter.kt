/*
 * Shows a list of AI tasks as RecyclerView cards and forwards card and icon taps to an
 * AiAgentTaskListener. Callers either replace the list with setTasks or extend it with
 * appendTasks. getLastOffset returns the offset of the final task, and getHasMore returns the flag
 * stored by the last load. Changes to the list call notifyDataSetChanged on the whole adapter. All
 * binding happens in the payload overload of onBindViewHolder, where each TaskViewHolder styles
 * itself through ResourceUtil and picks its status text and color from the task's status code.
 */
package com.alrivik.feature.aiagenttask

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.alrivik.feature.aiagenttask.net.TaskData
import com.alrivik.feature.filepicker.DateFormatUtil
import com.alrivik.ui.resource.ResourceUtil

import app.sysinfo.DimenUtil
import app.util5.StringUtils2

import java.util.Date

class TaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var tasks: MutableList<TaskData> = mutableListOf<TaskData>()
    /**
     * Set by each load, and cleared by appendTasks when a load returns nothing.
     */
    private var hasMore: Boolean = false
    private var listener: AiAgentTaskListener? = null

    /**
     * Cards are 82dp high with 16dp side margins and a 9dp bottom margin, applied in
     * onBindViewHolder.
     */
    private val itemHeight: Int = DimenUtil.dpToPx(82f)
    private val horizontalMargin: Int = DimenUtil.dpToPx(16f)
    private val bottomMargin: Int = DimenUtil.dpToPx(9f)

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = tasks.size

    override fun getItemId(position: Int): Long = position.toLong()

    fun getTasks() : List<TaskData> = tasks

    fun getHasMore(): Boolean = hasMore

    /**
     * Needs at least one task: on an empty list itemCount - 1 is -1 and the lookup throws.
     */
    fun getLastOffset(): Long = tasks[itemCount - 1].offset

    fun setListener(listener: AiAgentTaskListener) {
        this.listener = listener
    }

    /**
     * A null or empty page clears hasMore without notifying. Otherwise the tasks are appended and
     * the caller's hasMore is kept.
     */
    fun appendTasks(taskList: List<TaskData>?, hasMore: Boolean) {
        if (taskList.isNullOrEmpty()) {
            this.hasMore = false
        } else {
            tasks.addAll(taskList)
            this.hasMore = hasMore
            notifyDataSetChanged()
        }
    }

    /**
     * Unlike appendTasks, this stores the caller's hasMore and refreshes the view even when the
     * new list is null or empty.
     */
    fun setTasks(taskList: List<TaskData>?, hasMore: Boolean) {
        tasks.clear()
        if (!taskList.isNullOrEmpty()) {
            tasks.addAll(taskList)
        }
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * Changes only the flag and sends no notification.
     */
    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * indexOf finds the old task, so equals decides the match; when nothing matches, nothing is
     * replaced or refreshed.
     */
    fun replaceTask(newTaskData: TaskData, oldTaskData: TaskData) {
        val index = tasks.indexOf(oldTaskData)
        if (index != -1) {
            tasks[index] = newTaskData
            notifyDataSetChanged()
        }
    }

    /**
     * After the removal, the remaining list, possibly empty, is passed to onTasksLoaded.
     */
    fun removeTask(taskData: TaskData) {
        tasks.remove(taskData)
        notifyDataSetChanged()
        tasks?.let {
            listener?.onTasksLoaded(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return TaskViewHolder(layoutInflater.inflate(R.layout.layout_ai_agent_task_list_item, parent, false))
    }

    /**
     * Payload value that marks a rebind which keeps the existing layout params.
     */
    private val payloadLayout = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        val viewHolder = holder as TaskViewHolder
        viewHolder.bind(if (tasks.size > position) tasks[position] else null, listener)
        // A full bind, or any first payload other than 1, rebuilds the layout params; a rebind
        // whose first payload is 1 keeps them.
        if (payloads.isEmpty() || payloads[0] as Int != payloadLayout) {
            val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            params.leftMargin = horizontalMargin
            params.rightMargin = horizontalMargin
            params.bottomMargin = bottomMargin
            viewHolder.view.layoutParams = params
        }
        // The click reads the holder's taskData at tap time, so it reports whichever task was
        // bound last.
        viewHolder.view.setOnClickListener {
            viewHolder.taskData?.let { task ->
                listener?.onTaskChanged(task)
            }
        }
    }

    /**
     * RecyclerView binds through the payload overload above, so this one is left empty.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    class TaskViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById<TextView>(R.id.title_textView).apply {
            paint.isFakeBoldText = true
        }
        private val nameView: TextView = view.findViewById<TextView>(R.id.task_name_textView)
        private val statusView: TextView = view.findViewById<TextView>(R.id.task_status_textView)
        private val iconView: ImageView = view.findViewById<ImageView>(R.id.icon_imageView)
        private val goView = view.findViewById<ImageView>(R.id.go_imageView)

        private var task: TaskData? = null
        val taskData get() = task

        /**
         * A null task leaves the view and the stored task as they were.
         */
        fun bind(task: TaskData?, listener: AiAgentTaskListener?) {
            if (task == null) return

            titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            nameView.setTextColor(ResourceUtil.getColor("Text_Grey2"))

            // arrow
            goView.setImageDrawable(ResourceUtil.getDrawable("ai_agent_task_go.png"))
            goView.setColorFilter(ResourceUtil.getColor("Text_Black"))

            // bg
            view.background = ResourceUtil.getBorderDrawable(ResourceUtil.getColor("Line"), DimenUtil.dpToPx(0.5f), ResourceUtil.getColor("OnPage_Bg_White1"), 0, DimenUtil.dpToPx(12f))

            // action: hidden only when there are no actions and the status is 0, 3 or 5
            val showAction = !(task.detail?.actions.isNullOrEmpty() &&
                    (task.taskStatus == 0 || task.taskStatus == 3 || task.taskStatus == 5))
            // For example, status 1 with no actions shows the icon, status 3 with actions shows
            // it, and status 5 with none hides it.
            if (showAction) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(ResourceUtil.getDrawable("ai_agent_delete_task.png"))
                iconView.setColorFilter(ResourceUtil.getColor("Text_Grey3"))
                iconView.setOnClickListener { listener?.onTaskViewBound(iconView, task) }
            } else {
                // Clearing the listener keeps a recycled holder from firing the previous task's
                // callback while the icon is hidden.
                iconView.setOnClickListener(null)
                iconView.visibility = View.GONE
            }

            // The task is stored only after the null check, and the card's click handler reads it
            // from here.
            this.task = task

            val title = if (StringUtils2.isBlank(task.taskName)) {
                ""
            } else {
                task.taskName
            }
            titleView.text = title

            // createTime goes to Date as epoch milliseconds and is shown as month, day, hour and
            // minute. A server name that is not blank is put in front, separated by a space.
            val name = DateFormatUtil.getFormatter("MM月dd日 HH:mm").format(Date(task.createTime))
            nameView.text = if (StringUtils2.isBlank(task.serverName)) {
                name
            } else {
                "${task.serverName} $name"
            }

            val messages = task.detail?.message
            if (messages != null) {
                // Takes the first message whose status matches the task's, or an empty string when
                // none matches. When message is null, the status text is not changed.
                val statusText = messages.find { it.taskStatus == task.taskStatus }?.display ?: ""
                statusView.text = statusText
            }

            // In toStatusText in AiTaskStatReporter, codes 2 and 4 are failure and cancel and 3 is
            // pending. Code 0 shares the blue branch, and 5 and any code from 6 up fall to grey.
            when (task.taskStatus) {
                2, 4 -> statusView.setTextColor(ResourceUtil.getColor("Warning_Red"))
                0, 3 -> statusView.setTextColor(ResourceUtil.getColor("Quark_Blue"))
                1 -> statusView.setTextColor(ResourceUtil.getColor("Text_Black"))
                else -> statusView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            }
        }
    }
}
