/*
 * Callback for a topic tag suggestion request. It parses the returned tags, then on the main
 * thread fills the tag adapter, advances the page counter and adjusts list heights. Every path
 * changes the UI only while the topic edit holds text. Failure, an empty result and a parse error
 * share one fallback. On the first page, or with an empty adapter, the list is cleared and the tag
 * search is reapplied with the current input. Otherwise only the list height is reapplied, and a
 * running load is stopped with a toast.
 */
package com.bririlin.publish.business;

import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.publish.business.request.QKPublishHttpResponse;
import com.uc.platform.base.util.ThreadUtils;
import com.alrivik.business.stat.StatAgent;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import app.publish.model.TopicTag;

import stat.PlanetStats;

import publish.PublishError;
import publish.PublishResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class QKPublishWindow$54 implements PublishResponseCallback {
    final QKPublishWindow window;

    QKPublishWindow$54(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onFailure(PublishError error) {
        // This fallback is repeated in the empty-result and exception paths of onSuccess, so all
        // three copies need to change together.
        QKPublishWindow.getMainHandler(this.window).post(new Runnable() {
            @Override
        public void run() {
                if (QKPublishWindow.getTopicEdit(window) != null && QKPublishWindow.getTopicEdit(window).getText() != null && QKPublishWindow.getTopicEdit(window).getText().length() > 0) {
                    if (QKPublishWindow.getPage(window) == 1 || QKPublishWindow.getTagAdapter(window).getItemCount() <= 0) {
                        QKPublishWindow.getTagAdapter(window).clearItems();
                        QKPublishWindow.applyTagSearch(window, QKPublishWindow.getTopicInput(window));
                    } else {
                        QKPublishWindow.applyRecycleViewHeight(window, QKPublishWindow.getTagListHeight(window));
                    }
                    // If the adapter is still loading, suggestions are disabled, the
                    // pending-search flag is cleared and loading stops before a short toast is
                    // shown.
                    if (QKPublishWindow.getTagAdapter(window).isLoading()) {
                        QKPublishWindow.setAllowSuggest(window, false);
                        QKPublishWindow.setSearchPending(window, false);
                        QKPublishWindow.getTagAdapter(window).stopLoading();
                        Toast.makeText(window.getContext(), "无更多提示词", 0).show();
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(QKPublishHttpResponse response) {
        final QKPublishWindow publishWindow = this.window;
        try {
            // The body is read and parsed on the calling thread; only the finished list, page and
            // match flag reach the UI runnable below.
            String body = EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream());
            final ArrayList<TopicTag> tags = new ArrayList<>();
            JSONObject root = new JSONObject(body);
            JSONObject data = root.optJSONObject("data");
            JSONObject metadata = root.optJSONObject("metadata");
            // i first counts through the tag array and is then reused as the exact-match flag (1
            // or 0); it stays 0 when data or tags are missing.
            int i = 0;
            if (data != null) {
                JSONArray tagArray = data.optJSONArray("tags");
                if (tagArray != null) {
                    boolean exactMatch = false;
                    while (i < tagArray.length()) {
                        // An entry that is not a JSON object throws here, sending the whole
                        // response to the fallback in the catch block.
                        JSONObject tagObj = (JSONObject) tagArray.opt(i);
                        TopicTag topicTag = new TopicTag();
                        topicTag.name = tagObj.optString("name");
                        // The match ignores every '#' in the typed input. Example: input "#cat"
                        // with tags cat and catfood gives exactMatch true and two tags, so the
                        // input is cleared later.
                        String input = QKPublishWindow.getTopicInput(publishWindow).replaceAll("#", "");
                        if (!TextUtils.isEmpty(topicTag.name) && topicTag.name.equals(input)) {
                            exactMatch = true;
                        }
                        topicTag.itemCount = tagObj.optLong("item_count");
                        tags.add(topicTag);
                        i++;
                    }
                    i = exactMatch ? 1 : 0;
                }
            }
            // The page defaults to the window's current page. Any metadata object overrides it,
            // and optInt gives 0 when that object lacks "page".
            int page = QKPublishWindow.getPage(publishWindow);
            if (metadata != null) {
                page = metadata.optInt("page");
            }
            final int resultPage = page;
            final boolean matched = i != 0;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
            public void run() {
                    boolean isEmpty = tags.isEmpty();
                    if (!isEmpty) {
                        if (QKPublishWindow.getTopicEdit(publishWindow) != null && QKPublishWindow.getTopicEdit(publishWindow).getText() != null && QKPublishWindow.getTopicEdit(publishWindow).getText().length() > 0) {
                            QKPublishWindow.getTagAdapter(publishWindow).updateItems(tags, resultPage);
                            // The next request page is one past the page just shown: metadata page
                            // 2 stores 3.
                            QKPublishWindow.setPage(publishWindow, resultPage + 1);
                            if (QKPublishWindow.getTagAdapter(publishWindow).isLoading()) {
                                QKPublishWindow.setSearchPending(publishWindow, false);
                                QKPublishWindow.getTagAdapter(publishWindow).stopLoading();
                            }
                            QKPublishWindow.getTagAdapter(publishWindow).notifyDataSetChanged();
                            QKPublishWindow.applyRecycleViewHeight(publishWindow, QKPublishWindow.getTagListHeight(publishWindow));
                            QKPublishWindow.updateContentHeightStatic(publishWindow);
                            // An exact match clears the typed input and the tag search; otherwise
                            // the search is reapplied with the remaining input.
                            if (matched) {
                                QKPublishWindow.setTopicInput(publishWindow, "");
                                QKPublishWindow.clearTagSearch(publishWindow);
                            } else if (!TextUtils.isEmpty(QKPublishWindow.getTopicInput(publishWindow))) {
                                QKPublishWindow.applyTagSearch(publishWindow, QKPublishWindow.getTopicInput(publishWindow));
                            }
                            int unused = PlanetStats.code;
                            // An exposure stat event is sent each time a non-empty result is
                            // shown.
                            StatAgent.onEvent(2201, PlanetStats.buildEvent("planet_publish_page_tag_popup_expose", "tag_popup", "expose", new HashMap()));
                        }
                    } else if (QKPublishWindow.getTopicEdit(publishWindow) != null && QKPublishWindow.getTopicEdit(publishWindow).getText() != null && QKPublishWindow.getTopicEdit(publishWindow).getText().length() > 0) {
                        // Unlike the other two fallbacks, this empty-result branch also recomputes
                        // the content height after clearing.
                        if (QKPublishWindow.getPage(publishWindow) == 1 || QKPublishWindow.getTagAdapter(publishWindow).getItemCount() <= 0) {
                            QKPublishWindow.getTagAdapter(publishWindow).clearItems();
                            QKPublishWindow.applyTagSearch(publishWindow, QKPublishWindow.getTopicInput(publishWindow));
                            QKPublishWindow.updateContentHeightStatic(publishWindow);
                        } else {
                            QKPublishWindow.applyRecycleViewHeight(publishWindow, QKPublishWindow.getTagListHeight(publishWindow));
                        }
                        if (QKPublishWindow.getTagAdapter(publishWindow).isLoading()) {
                            QKPublishWindow.setAllowSuggest(publishWindow, false);
                            QKPublishWindow.setSearchPending(publishWindow, false);
                            QKPublishWindow.getTagAdapter(publishWindow).stopLoading();
                            Toast.makeText(publishWindow.getContext(), "无更多提示词", 0).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while reading or parsing lands here and runs the same fallback as
            // onFailure.
            QKPublishWindow.getMainHandler(publishWindow).post(new Runnable() {
                @Override
            public void run() {
                    if (QKPublishWindow.getTopicEdit(publishWindow) != null && QKPublishWindow.getTopicEdit(publishWindow).getText() != null && QKPublishWindow.getTopicEdit(publishWindow).getText().length() > 0) {
                        if (QKPublishWindow.getPage(publishWindow) == 1 || QKPublishWindow.getTagAdapter(publishWindow).getItemCount() <= 0) {
                            QKPublishWindow.getTagAdapter(publishWindow).clearItems();
                            QKPublishWindow.applyTagSearch(publishWindow, QKPublishWindow.getTopicInput(publishWindow));
                        } else {
                            QKPublishWindow.applyRecycleViewHeight(publishWindow, QKPublishWindow.getTagListHeight(publishWindow));
                        }
                        if (QKPublishWindow.getTagAdapter(publishWindow).isLoading()) {
                            QKPublishWindow.setAllowSuggest(publishWindow, false);
                            QKPublishWindow.setSearchPending(publishWindow, false);
                            QKPublishWindow.getTagAdapter(publishWindow).stopLoading();
                            Toast.makeText(publishWindow.getContext(), "无更多提示词", 0).show();
                        }
                    }
                }
            });
        }
    }
}
