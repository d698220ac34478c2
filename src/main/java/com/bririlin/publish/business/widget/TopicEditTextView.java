/*
 * Tracks hashtag-style topics in a publish editor: each topic is a PublishTopicLocalEditTag span
 * opened by '#', closed by a one-space separator, and reported through OnTopicEnterListener.
 * Input-method text goes through TopicInputConnection, where commitText and clipboard paste pass
 * through filterInput, which limits topic text to 30 characters and, on its truncation paths, the
 * whole text to 1000. Backspace in sendKeyEvent drops topics the deletion touches. topicMap, keyed
 * by each topic's start offset as a decimal string, is the shared state: onTextInserted and
 * onTextDeleted rebuild it with shifted keys, and collectTopic registers new entries.
 * insertSeparator and replaceTopic post their edits to the view's message queue, so they run after
 * the current call returns.
 */
package com.bririlin.publish.business.widget;

import app.publish.model.PublishTopicLocalEditTag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TopicEditTextView extends EditContentView {
    /**
     * Topics followed directly by the separator; collectTopic adds only those here, and
     * getTopicList and isEmpty read this list rather than topicMap.
     */
    private List<PublishTopicLocalEditTag> topics = new ArrayList<>();
    /**
     * Topics keyed by their start offset as a decimal string, such as "12". The key is the only
     * offset that onTextInserted and onTextDeleted update.
     */
    private HashMap<String, PublishTopicLocalEditTag> topicMap = new HashMap();
    /**
     * Read by the backspace special case in sendKeyEvent and exposed through getTopicRangeMap;
     * this class never fills it itself.
     */
    private HashMap<String ,PublishTopicLocalEditTag> pendingTopics = new HashMap();
    private List<PublishTopicLocalEditTag> topicSnapshot = new ArrayList<>();
    /**
     * A single space; it closes a topic, and typing it (or a newline after it) ends topic input in
     * collectTopic.
     */
    private String tagSeparator = " ";// 标签分隔符
    private static final int topicColor = Color.parseColor("#3D5D9B");
    private OnSizeChangeListener sizeChangeListener;
    private OnTopicEnterListener topicEnterListener; // 话题编辑回调

    /**
     * Compared with the separator in sendKeyEvent to spot an input method that removed a whole
     * topic; it is cleared once that case has been handled.
     */
    private String lastInput = ""; // 上一次输入内容
    private String pendingInput = "";// 现在输入内容
    private int lastSelection = 0;  // 上一次输入光标位置
    private int lastLength = 0;      // 上一次整体输入内容长度
    /**
     * spanStart and spanEnd bound the range coloured by highlightPendingTopic; hashPosition is the
     * offset just after the '#' that collectTopic checks before calling onTopicStart.
     */
    private int spanEnd = 0, spanStart = 0, hashPosition;

    /**
     * Wraps the input method's connection so that committed text is filtered and deletions update
     * the topic bookkeeping before the base connection acts.
     */
    class TopicInputConnection extends InputConnectionWrapper implements InputConnection {

        public TopicInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * Passes the whole text from the input method through filterInput, so it may arrive
         * shortened to the 30 or 1000 character limits.
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // 输入法输入时，前后处理
            String inputStr = text.toString();
            CharSequence newStr = filterInput(text, inputStr, (getText() != null ? getText().toString() : ""));
            return super.commitText(newStr, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down of the delete key is handled; every other event, and the key-up, goes
            // straight to the base connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // 获取要删除的内容
                String currentTxt = TopicEditTextView.this.getEditableText().toString();
                int editLength = currentTxt.length();
                int currentStart = TopicEditTextView.this.getSelectionStart();
                int currentEnd = TopicEditTextView.this.getSelectionEnd();
                String deleteText = "";
                if (TopicEditTextView.this.getEditableText() != null && TopicEditTextView.this.getEditableText().toString() != null) {
                    deleteText = TopicEditTextView.this.getEditableText().toString();
                }

                Iterator iter = TopicEditTextView.this.topicMap.entrySet().iterator();
                boolean removeTopic = false;
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    PublishTopicLocalEditTag topic = (PublishTopicLocalEditTag) entry.getValue();
                    // A topic is dropped when the cursor sits one past its start, when a selection
                    // covers it completely, or when a selection's end falls inside it; each drop
                    // fires onTopicRemoved.
                    if ((topic != null && currentStart == topic.start + 1)// 要从话题前删除
                            || (currentStart != currentEnd && currentStart <= topic.start && topic.end <= currentEnd)// 选择内容中有话题，整体删除话题
                            || (currentStart != currentEnd && topic.start <= currentEnd && topic.end >= currentEnd)) {// 选择范围有局部在话题内
                        iter.remove();
                        removeTopic = true;
                        if (topicEnterListener != null) {
                            topicEnterListener.onTopicRemoved();
                        }
                    }
                }
                if (removeTopic && !TextUtils.isEmpty(deleteText)) {
                    // 删除之后的头和尾，以便于后面判断是否存在嵌套的##
                    int start = currentStart - 2;
                    int end = currentStart - 1;
                    if (currentStart != currentEnd) {
                        start = currentStart - 1;
                        end = currentStart;
                    }

                    try {
                        String lastStart = "";
                        if (end >= 0 && deleteText.length() > end) {
                            lastStart = deleteText.substring(end, end + 1);
                        }
                        String lastEnd = "";
                        if (start >= 0 && deleteText.length() >= end) {
                            lastEnd = deleteText.substring(start, end);
                        }

                        // Two '#' next to each other mean the deletion leaves a bare "#" pair, so
                        // a one-character topic is registered at start (clamped to 0) to keep
                        // tracking it.
                        if (lastStart.equals("#") && lastEnd.equals("#")) {
                            PublishTopicLocalEditTag topic = new PublishTopicLocalEditTag();
                            topic.start = start;
                            if (start < 0) {
                                topic.start = 0;
                            }
                            topic.end = start + 1;
                            topic.setObjectText(lastEnd);
                            TopicEditTextView.this.topicMap.put("" + topic.start, topic);
                        }
                    } catch (Exception e) {
                        // do nothing
                    }

                }
                // 话题没了，结束整个话题编辑
                if (topicMap.isEmpty() && topicEnterListener != null) {
                    topicEnterListener.onTopicEnd();
                }
                // 输入法特殊处理，用户删除了整个话题
                if (lastInput.equals(tagSeparator) && (lastLength - editLength) >= 0 && currentStart == currentEnd) {
                    Iterator pendingIter = pendingTopics.entrySet().iterator();
                    int index = -1;
                    while (pendingIter.hasNext()) {
                        Map.Entry entry = (Map.Entry) pendingIter.next();
                        if (entry.getValue() == null) {
                            continue;
                        }
                        PublishTopicLocalEditTag topic = (PublishTopicLocalEditTag) entry.getValue();
                        index = TopicEditTextView.this.getText().toString().indexOf(((PublishTopicLocalEditTag) entry.getValue()).getObjectText(), index);
                        boolean sameSelection = lastSelection == currentStart;
                        boolean atTopicEnd = currentStart == topic.end;
                        // If the cursor is at a pending topic's end and has not moved since
                        // lastSelection, the whole topic is selected and true is returned without
                        // passing on the key. The next backspace then deletes the selection,
                        // because lastInput is already cleared.
                        if (currentStart != 0 && atTopicEnd && sameSelection) {
                            // 选择整个话题
                            lastInput = "";
                            setSelection(topic.start, topic.end);
                            return true;
                        }
                    }

                    lastInput = "";
                }
            }

            return super.sendKeyEvent(event);
        }


        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // deleteSurroundingText(1, 0) 按退格键处理
            if (beforeLength == 1 && afterLength == 0) {
                // Input methods that delete one character before the cursor this way are routed
                // into sendKeyEvent, so topic removal runs as it does for a real delete key.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }


    }

    /**
     * 输入内容前过滤。
     */
    public CharSequence filterInput(CharSequence text, String currentStr, String createinfo) {
        // Empty input comes back as the original text object.
        if (TextUtils.isEmpty(currentStr)) {
            return text;
        }

        int selectionStart = TopicEditTextView.this.getSelectionStart();
        int selectionEnd = TopicEditTextView.this.getSelectionEnd();
        String beforeTxt = "";
        // beforeTxt is the single character before the cursor, or "" at offset 0 or past the end
        // of the current text.
        int index = selectionStart - 1;
        if (index >= 0 && index < createinfo.length()) {
            beforeTxt = createinfo.substring(index, index + 1);
        }
        if (topicEnterListener != null) {
            // 开启话题输入
            if (currentStr.equals("#")) {
                if (!TextUtils.isEmpty(beforeTxt) && !beforeTxt.equals("#")) {
                    insertSeparator(true);
                }
                topicEnterListener.onHashInput();
            }
        }

        // 此种情况不用处理
        if (!TextUtils.isEmpty(beforeTxt) && beforeTxt.equals(this.tagSeparator)) {
            return text;
        }

        // 有话题处理
        if (!topicMap.isEmpty()) {
            Iterator iter = topicMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                PublishTopicLocalEditTag topic = (PublishTopicLocalEditTag) entry.getValue();
                // 光标在话题尾或话题内
                boolean endState = (topic != null && selectionStart == topic.end) || (selectionStart > topic.start && topic.end >= selectionStart);
                if (endState) {
                    // Worked example: a topic with start 10 and end 35 gives topicLength 24.
                    // Typing 10 characters gives subLength 4, so the input is cut to 6 characters.
                    // topic.end becomes 35 + (31 - 25) = 41, which always equals start + 31.
                    int topicLength = topic.end - topic.start - 1;
                    int subLength = currentStr.length() + topicLength - 30;
                    if (subLength > 0) {
                        // 话题最多30个字
                        int lenght = topic.end;
                        topic.end = lenght + (31 - (lenght - topic.start));
                        currentStr = currentStr.substring(0, currentStr.length() - subLength);
                        int newStrLen = currentStr.length() + createinfo.length();
                        if (newStrLen > 1000) {
                            // 输入不能超过1000
                            currentStr = currentStr.substring(0, 1000 - createinfo.length());
                        }
                        Toast.makeText(getContext(), "话题不能超过30个字符", Toast.LENGTH_SHORT).show();
                        // The truncation paths return a plain String, so any spans carried by the
                        // incoming text are dropped.
                        return currentStr;
                    }
                }
            }
        }

        // Text typed directly after '#' starts a new topic. For example, with 995 characters
        // present, 10 typed characters are cut to 5; a 40-character paste into a short text is cut
        // to its first 30.
        if (beforeTxt.equals("#")) {
            // 紧跟在#之后输入
            // 最大1000个字符限制
            int newStrLen = currentStr.length() + createinfo.length();
            if (newStrLen > 1000) {
                currentStr = currentStr.substring(0, 1000 - createinfo.length());
            }
            if (currentStr.length() > 30) {
                // 话题最多30个字
                currentStr = currentStr.substring(0, 30);
                Toast.makeText(getContext(), "话题不能超过30个字符", Toast.LENGTH_SHORT).show();
            }
            return currentStr;
        }
        return text;
    }

    /**
     * Called after text is inserted: keys of topics starting at or after the insertion bound are
     * shifted by count, and a new map replaces the old one.
     */
    static void onTextInserted(TopicEditTextView view, int start, int end, int count) {
        if (view.topicMap.isEmpty()) {
            return;
        }
        // The bound is end - count, clamped to between 0 and start. For example, start 5, end 8,
        // count 3 gives 5, so a topic keyed "7" becomes "10". Only the key moves; each topic's
        // start and end fields stay as they are.
        int insertBound = end - count;
        if (insertBound < 0) {
            insertBound = 0;
        }
        if (insertBound > start) {
            insertBound = start;
        }
        HashMap<String, PublishTopicLocalEditTag> newMap = new HashMap<>();
        for (Map.Entry<String, PublishTopicLocalEditTag> hash : view.topicMap.entrySet()) {
            if (hash.getValue() == null) {
                continue;
            }
            int key = Integer.valueOf(hash.getKey());
            PublishTopicLocalEditTag topic = hash.getValue();
            if (topic.start >= insertBound) {
                key = key + count;
            }
            newMap.put(String.valueOf(key), hash.getValue());
        }

        // The map is replaced, so a map obtained earlier through getTopicTagMap no longer reflects
        // later shifts.
        view.topicMap = newMap;
    }

    /**
     * Rebuilds topicMap with the same bound clamp and key shift as onTextInserted, skipping null
     * entries and replacing the map object.
     */
    static void onTextDeleted(TopicEditTextView view, int start, int end, int count) {
        if (view.topicMap.isEmpty()) {
            return;
        }
        int insertBound = end - count;
        if (insertBound < 0) {
            insertBound = 0;
        }
        if (insertBound > start) {
            insertBound = start;
        }
        HashMap<String, PublishTopicLocalEditTag> newMap = new HashMap<>();
        for (Map.Entry<String, PublishTopicLocalEditTag> hash : view.topicMap.entrySet()) {
            if (hash.getValue() == null) {
                continue;
            }
            int key = Integer.valueOf(hash.getKey());
            PublishTopicLocalEditTag topic = hash.getValue();
            if (topic.start >= insertBound) {
                key = key + count;
            }
            newMap.put(String.valueOf(key), hash.getValue());
        }

        view.topicMap = newMap;
    }

    /**
     * The static accessors and setters below give code in the same package direct access to this
     * view's private state, without copying it.
     */
    static HashMap getTopicTagMap(TopicEditTextView view) {
        return view.topicMap;
    }

    /**
     * Returns pendingTopics, the map read by the backspace special case.
     */
    static HashMap getTopicRangeMap(TopicEditTextView view) {
        return view.pendingTopics;
    }

    static List getTopicSpanList(TopicEditTextView view) {
        return view.topicSnapshot;
    }

    static OnTopicEnterListener getTopicListener(TopicEditTextView view) {
        return view.topicEnterListener;
    }

    static String lastInputOf(TopicEditTextView view) {
        return view.lastInput;
    }

    static int lastSelectionOf(TopicEditTextView view) {
        return view.lastSelection;
    }

    static String getLastText(TopicEditTextView view) {
        return view.pendingInput;
    }

    static int getLastLength(TopicEditTextView view) {
        return view.lastLength;
    }

    static List getTopicList(TopicEditTextView view) {
        return view.topics;
    }

    static String getTopicEndChar(TopicEditTextView view) {
        return view.tagSeparator;
    }

    static void setPendingTopicEnd(TopicEditTextView view, int spanEnd) {
        view.spanEnd = spanEnd;
    }

    static void setDeletedEndChar(TopicEditTextView view, String lastInput) {
        view.lastInput = lastInput;
    }

    static void setLastSelection(TopicEditTextView view, int lastSelection) {
        view.lastSelection = lastSelection;
    }

    static void setPendingTopicStart(TopicEditTextView view, int spanStart) {
        view.spanStart = spanStart;
    }

    /**
     * Stores the offset that collectTopic checks for a preceding '#' when deciding to call
     * onTopicStart.
     */
    static void setDeletedEndCharIndex(TopicEditTextView view, int hashPosition) {
        view.hashPosition = hashPosition;
    }

    static void setLastText(TopicEditTextView view, String pendingInput) {
        view.pendingInput = pendingInput;
    }

    static void setLastLength(TopicEditTextView view, int lastLength) {
        view.lastLength = lastLength;
    }

    /**
     * 创建话题并登记，同时通知话题输入状态
     */
    static void collectTopic(TopicEditTextView view, int cursor, Editable editable, int start, int end,
            ArrayList list, HashMap map, HashMap indexMap, ArrayList allList, int index, boolean checkEnd) {
        // The topic text is the trimmed slice from start to end. It is always added to allList and
        // map; it is added to list only when the separator follows end.
        PublishTopicLocalEditTag topic = new PublishTopicLocalEditTag();
        String text = editable.toString().substring(start, end).trim();
        if (view.topicEnterListener != null) {
            // lastStart is the character just before the cursor and lastEnd the one before that;
            // each is "" when its offset falls outside the text.
            int prev = cursor - 1;
            int prevPrev = cursor - 2;
            String lastStart;
            if (prev >= 0 && prev < editable.toString().length()) {
                lastStart = editable.toString().substring(prev, cursor);
            } else {
                lastStart = "";
            }
            String lastEnd;
            if (prevPrev >= 0 && prev < editable.toString().length()) {
                lastEnd = editable.toString().substring(prevPrev, prev);
            } else {
                lastEnd = "";
            }
            // 输入分隔符，或回车前为分隔符时，结束话题输入
            if (checkEnd && (!TextUtils.isEmpty(lastStart) && lastStart.equals(view.tagSeparator)
                    || !TextUtils.isEmpty(lastStart) && !TextUtils.isEmpty(lastEnd) && lastStart.equals("\n")
                    && lastEnd.equals(view.tagSeparator))) {
                view.topicEnterListener.onTopicEnd();
            } else if (cursor <= end && cursor > start) {
                int hashIndex = view.hashPosition;
                if (hashIndex - 1 >= 0 && hashIndex < editable.toString().length()) {
                    String hashChar = editable.toString().substring(hashIndex - 1, hashIndex);
                    if (!TextUtils.isEmpty(hashChar) && hashChar.equals("#")) {
                        view.topicEnterListener.onTopicStart();
                    }
                }
                int noLine = -1;
                // A 31-character slice is treated as a full topic, so onTopicEnd is sent before
                // the same update as in the other branch. The update passes the trimmed text, the
                // start offset and the layout line holding that offset.
                if (end - start == 31) {
                    // 话题已达最大长度
                    view.topicEnterListener.onTopicEnd();
                    OnTopicEnterListener listener = view.topicEnterListener;
                    Layout layout = view.getLayout();
                    listener.onTopicUpdate(text, start, start != -1 ? layout.getLineForOffset(start) : noLine);
                } else {
                    OnTopicEnterListener listener = view.topicEnterListener;
                    Layout layout = view.getLayout();
                    listener.onTopicUpdate(text, start, start != -1 ? layout.getLineForOffset(start) : noLine);
                }
            }
        }
        topic.setObjectText(text);
        topic.start = start;
        topic.end = end;
        // hasSeparator records whether the separator sits right after end. replaceTopic uses it to
        // delete the separator together with the topic.
        if (editable.toString().length() > end && editable.toString().substring(end, end + 1).equals(view.tagSeparator)) {
            topic.hasSeparator = true;
            list.add(topic);
        }
        allList.add(topic);
        map.put("" + start, topic);
        // indexMap is keyed by index and text joined together. For example, index 2 and topic
        // "abc" give "2abc".
        indexMap.put(index + text, topic);
    }

    static void onTopicTooLong(TopicEditTextView view) {
        Toast.makeText(view.getContext(), "话题不能超过30个字符", Toast.LENGTH_SHORT).show();
    }

    static int getTopicColor() {
        return topicColor;
    }

    public TopicEditTextView(Context context) {
        super(context);
        addTextChangedListener(new TopicTextWatcher(this));
    }

    /**
     * 是否存在话题
     */
    public boolean hasTopics() {
        // Reports topicMap, which can differ from isEmpty, since that method checks only the
        // topics list.
        return !topicMap.isEmpty();
    }

    /**
     * 输入法插入分隔符
     */
    public void insertSeparator(final boolean isCursor) {
        // Posted so that the separator is inserted after the current input has been applied to the
        // text.
        this.post(new Runnable() {
            @Override
            public void run() {
                int start = TopicEditTextView.this.getSelectionStart();
                if (TopicEditTextView.this.getText() == null) {
                    return;
                }
                int end = TopicEditTextView.this.getText().length();
                String textString = TopicEditTextView.this.getText().toString();
                // 非文本最后，话题最后插入分隔符
                if (start <= end && end > 0 && start > 0 && !textString.substring(start - 1, start).equals(tagSeparator)) {
                    Iterator iter = TopicEditTextView.this.topicMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        PublishTopicLocalEditTag topic = (PublishTopicLocalEditTag) entry.getValue();
                        if (topic == null) {
                            continue;
                        }
                        // With isCursor set, the '#' just typed sits at start - 1. A topic ending
                        // there gets the separator inserted between it and the '#'. For example, a
                        // topic ending at 10 with the cursor at 11 gets a space at 10. Without
                        // isCursor, the space goes at the cursor. Only the first matching topic is
                        // handled.
                        if ((!isCursor && topic.end == start) || (isCursor && (topic.end == start - 1))) {
                            // 光标提前情况
                            int cPoint = start;
                            if (isCursor && (start - 1 >= 0)) {
                                cPoint = start - 1;
                            }
                            TopicEditTextView.this.getEditableText().insert(cPoint, tagSeparator, 0, tagSeparator.length());
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * 高亮用户输入中的话题
     */
    public void highlightPendingTopic() {

        // Negative bounds skip the span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
        // from taking the colour.
        if (spanStart >= 0 && spanEnd >= 0) {
            getEditableText().setSpan(new ForegroundColorSpan(-14476736),
                    spanStart, spanEnd,
                    Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 用另一个话题替换用户选定的话题
     */
    public void replaceTopic(final String topic) {
        // Posted so that the replacement runs after the current call, using the selection at that
        // later time.
        this.post(new Runnable() {
            @Override
            public void run() {
                int selectionStart = TopicEditTextView.this.getSelectionStart();
                int selectionEnd = TopicEditTextView.this.getSelectionEnd();
                boolean isReplace = false;
                // Iterating over a copy lets entries be removed from topicMap inside the loop.
                HashMap<String, PublishTopicLocalEditTag> tmpMap = new HashMap();
                tmpMap.putAll(TopicEditTextView.this.topicMap);

                // 遍历检查现有话题，尝试替换
                Iterator iter = tmpMap.entrySet().iterator();
                // 是否存在当前话题
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue() == null) {
                        continue;
                    }
                    // The key is the topic's start offset; topics starting at or after the cursor
                    // cannot contain it and are skipped.
                    int tail = Integer.valueOf((String) entry.getKey());
                    if (tail >= selectionStart) {
                        continue;
                    }
                    // 已存在话题包含头部，或尾部，覆盖话题
                    PublishTopicLocalEditTag topicTmp = (PublishTopicLocalEditTag) entry.getValue();
                    // The range to replace includes the trailing separator when there is one. For
                    // example, start 4, end 12 with a separator gives last 13; a cursor at 10
                    // deletes 4 to 13 and inserts the new topic at 4.
                    int last = topicTmp.end;
                    if (topicTmp.hasSeparator) {
                        last = last + 1;
                    }
                    if (selectionStart <= last) {
                        PublishTopicLocalEditTag editTopic = TopicEditTextView.this.topicMap.get("" + topicTmp.start);
                        TopicEditTextView.this.topicMap.remove("" + topicTmp.start);
                        TopicEditTextView.this.getEditableText().delete(topicTmp.start, last);
                        TopicEditTextView.this.getEditableText().insert(topicTmp.start, topic, 0, topic.length());
                        isReplace = true;
                    }

                }

                // 此为匹配直接联想源头，用户输入#
                if (!isReplace) {
                    if (selectionStart <= TopicEditTextView.this.getText().length() && selectionStart > 0 && TopicEditTextView.this.getText().length() > 0) {
                        String txt = TopicEditTextView.this.getText().toString();
                        if (txt.substring(selectionStart - 1, selectionStart).equals("#")) {
                            isReplace = true;
                            TopicEditTextView.this.getEditableText().delete(selectionStart - 1, selectionStart);
                            TopicEditTextView.this.getEditableText().insert(selectionStart - 1, topic, 0, topic.length());
                        }
                    }
                }

                // Otherwise the topic is inserted at the cursor unchanged.
                if (isReplace == false) {
                    TopicEditTextView.this.getEditableText().insert(selectionStart, topic, 0, topic.length());
                }

            }
        });
    }

    /**
     * 分隔符
     */
    public String getTagEmpty() {
        return tagSeparator;
    }

    /**
     * 话题列表
     */
    public List<PublishTopicLocalEditTag> getTopicList() {
        return topics;
    }

    /**
     * 是否没有已有话题
     */
    public boolean isEmpty() {
        // Checks only the list of topics followed by the separator, not topicMap.
        return topics.isEmpty();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection the input method gets is wrapped in TopicInputConnection, which is what
        // routes its text and deletions through the topic logic.
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        InputConnection ff = new TopicInputConnection(ic, false);
        return ff;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste takes the first clipboard item as text, filters it like typed input, and inserts
        // it at the selection start. Returning true stops the default paste, which would otherwise
        // insert the unfiltered text.
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboardManager != null &&
                    clipboardManager.hasPrimaryClip()) {
                // 对于粘贴过来的内容进行过滤
                ClipData.Item clipData = clipboardManager.getPrimaryClip().getItemAt(0);
                CharSequence pasteText = clipData.coerceToText(getContext());
                if (!TextUtils.isEmpty(pasteText)) {
                    String inputStr = pasteText.toString();
                    CharSequence newStr = filterInput(pasteText, inputStr, (getText() != null ? getText().toString() : ""));
                    getEditableText().insert(getSelectionStart(), newStr.toString(), 0, newStr.toString().length());

                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        sizeChangeListener = onSizeChangeListener;
    }

    public void setOnTopicEnterListener(OnTopicEnterListener onTopicEnterListener) {
        topicEnterListener = onTopicEnterListener;
    }

    /**
     * 当前索引位置是否在话题末尾
     */
    public boolean isInsideTopic(int selectionStart) {
        if (topicMap.isEmpty()) {
            return false;
        }

        Iterator iter = topicMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() == null) {
                continue;
            }
            // True only when selectionStart equals some topic's end; offsets inside a topic return
            // false.
            if (selectionStart >= ((PublishTopicLocalEditTag) entry.getValue()).end && ((PublishTopicLocalEditTag) entry.getValue()).end >= selectionStart) {
                return true;
            }
        }
        return false;
    }


    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Receives topic input events from this view: onHashInput, onTopicStart, onTopicEnd,
     * onTopicUpdate and onTopicRemoved are called from the code above.
     */
    public interface OnTopicEnterListener {
        //话题开始了
        void onTopicStart();

        //话题结束了
        void onTopicEnd();

        //取消话题
        void onTopicCancel();

        void onHashInput();

        /**
         * As called by collectTopic, the arguments are the trimmed topic text, its start offset,
         * and the layout line of that offset.
         */
        void onTopicUpdate(String text, int lineStart, int topicStart);

        void onTopicDismiss();

        /**
         * 话题被删除移除
         */
        void onTopicRemoved();
    }
}
