/*
 * Ranks local source items such as history and bookmarks against a typed keyword. Callers add
 * items, which are deduplicated by URL, set a positive limit, and then call
 * collectRankedSuggestions. That method scores each item by where the keyword appears in its title
 * and in the main label of its host, and inserts each match into an ordered list. It copies at
 * most limit entries into the output. Earlier matches rank higher, and weight, priority and
 * timestamp break ties.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ucweb.common.util.network.WebAddress;

import app.context2.Logger2;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SuggestionRanker {

    private HashSet<SuggestionSourceItem> sourceItems = new HashSet<>();

    /**
     * Stays 0 until setLimit is called, and while it is 0 collectRankedSuggestions adds nothing to
     * the output.
     */
    private int limit = 0;

    public SuggestionRanker addSourceItems(@NonNull List<SuggestionSourceItem> items) {
        Logger2.assertNotNull(items);
        for (SuggestionSourceItem item : items) {
            // contains uses URL equality, so a later item with an already-present URL is ignored
            // and the first one is kept.
            if (!sourceItems.contains(item)) {
                sourceItems.add(item);
            }
        }
        return this;
    }

    public SuggestionRanker setLimit(int limit) {
        Logger2.assertTrue(limit > 0);
        this.limit = limit;
        return this;
    }

    /**
     * 对所有的记录项目出现的位置按出现的早晚排序
     *
     * 在同一个title中查找: 越早出现的排序越高
     *
     * 在同一个url中查找: 越早出现的排序越高
     */
    public void collectRankedSuggestions(@NonNull String keyword, @NonNull Collection<SuggestionItem> output) {
        Logger2.assertNotNull(keyword);
        Logger2.assertNotNull(output);
        // A whitespace-only keyword passes this check and trims to empty, which indexOf then finds
        // at position 0 of any title.
        if (TextUtils.isEmpty(keyword)) return;
        if (sourceItems.isEmpty()) return;

        // 排序记录表，越前面的排序超前
        ArrayList<SuggestionPair<SuggestionItem, SuggestionSourceItem>> ranks = new ArrayList<>();
        // Only the keyword is lowercased; titles are not, so the title search is case-sensitive
        // against the lowercase keyword.
        keyword = keyword.trim().toLowerCase();
        for (SuggestionSourceItem source : sourceItems) {
            // itemSource
            //    |--- .title
            //    |--- .url
            int t1 = -1, t2 = -1;
            String title = source.getTitle();
            String url = source.getUrl();
            if (title != null) {
                t1 = title.indexOf(keyword);
            }
            if (!StringUtils2.isBlank(url)) {
                try {
                    // A URL that WebAddress rejects with IllegalArgumentException leaves t2 at -1,
                    // so only the title can match.
                    WebAddress address = new WebAddress(url);
                    // get domain
                    String domain = address.getHost();
                    int h = 0;
                    String text = domain;
                    String[] strings = text.split("\\.");
                    if (strings.length == 3) {
                        // X.Y.Z, get Y
                        text = strings[1];
                        // skip "X."
                        h = strings[0].length() + 1;
                    } else if (strings.length == 2) {
                        // Y.Z, get Y
                        text = strings[0];
                    }
                    if (text.contains(keyword)) {
                        int t = text.indexOf(keyword);
                        t2 = h + t;
                        // Adds the host's offset so t2 indexes into the full URL. In the example,
                        // keyword si matches at 0, giving 4 + 0 + 8 = 12.
                        t2 += url.indexOf(domain);
                    }
                } catch (IllegalArgumentException e) {
                    // do nothing
                }
            }
            // Items that match neither the title nor the host are skipped.
            if (t1 < 0 && t2 < 0) continue;

            // Both match lengths equal the trimmed keyword length, and a start of -1 marks no
            // match in that field.
            SuggestionPair<SuggestionItem, SuggestionSourceItem> pair = new SuggestionPair<>(new SuggestionItem(), source);
            pair.first.sourceType = source.getSourceType();
            pair.first.sourceIndex = source.getSubType();
            pair.first.type = SuggestionItem.Type.TITLE_AND_URL;
            pair.first.title = title;
            pair.first.url = url;
            pair.first.titleMatchStart = t1;
            pair.first.titleMatchLen = keyword.length();
            pair.first.urlMatchStart = t2;
            pair.first.urlMatchLen = keyword.length();
            if (ranks.isEmpty()) {
                ranks.add(pair);
            } else {
                // Walks the ranked list from the back toward the front, comparing the candidate
                // with each entry; a positive level0 means the candidate ranks ahead of that
                // entry.
                for (int i = ranks.size() - 1; i >= 0; i-- ) {
                    SuggestionPair<SuggestionItem, SuggestionSourceItem> rank = ranks.get(i);

                    int action;

                    // sort by title index
                    int titleIndex = pair.first.titleMatchStart < 0 ? Integer.MAX_VALUE : pair.first.titleMatchStart;
                    int rankTitleIndex = rank.first.titleMatchStart < 0 ? Integer.MAX_VALUE : rank.first.titleMatchStart;
                    int level0 = - (titleIndex - rankTitleIndex);
                    if (level0 == 0) {
                        // sort by url index, not counting the scheme
                        int urlIndex = pair.first.urlMatchStart < 0 ? Integer.MAX_VALUE : pair.first.urlMatchStart;
                        int rankUrlIndex = rank.first.urlMatchStart < 0 ? Integer.MAX_VALUE : rank.first.urlMatchStart;
                        // The scheme length is subtracted so URL matches compare by position after
                        // the scheme; the earlier example at 12 counts as 4.
                        if (pair.first.url.startsWith("https")) {
                            urlIndex -= 8;
                        } else if (pair.first.url.startsWith("http")) {
                            urlIndex -= 7;
                        }
                        if (StringUtils2.isNotBlank(rank.first.url)) {
                            if (rank.first.url.startsWith("https://")) {
                                rankUrlIndex -= 8;
                            } else if (rank.first.url.startsWith("http://")) {
                                rankUrlIndex -= 7;
                            }
                        }
                        level0 = - (urlIndex - rankUrlIndex);
                    }

                    // On a tie, a candidate with a null title is dropped. A candidate with the
                    // same title and URL (case ignored) replaces the entry only if its weight is
                    // larger, so the existing entry wins equal weights.
                    if (level0 == 0 && pair.first.title == null) {
                        action = -2;
                    } else if (level0 == 0 && pair.first.title.equalsIgnoreCase(rank.first.title)
                            && pair.first.url.equalsIgnoreCase(rank.first.url)) {
                        // same title and url: keep the one with the larger weight
                        action = pair.second.getWeight() - rank.second.getWeight() > 0 ? 2 : -2;
                    } else {
                        // sort by weight
                        level0 = 0 == level0 ? pair.second.getWeight() - rank.second.getWeight() : level0;
                        // sort by priority
                        level0 = 0 == level0 ? pair.second.getPriority() - rank.second.getPriority() : level0;
                        // sort by timestamp
                        level0 = 0 == level0 ? Long.compare(pair.second.getTimestamp(), rank.second.getTimestamp()) : level0;
                        // Remaining ties go to weight, then priority, then timestamp, and the
                        // larger value ranks ahead. Anything still tied after the timestamp gets
                        // -1 and lands behind the entry.
                        action = level0 > 0 ? 1 : -1;
                    }

                    // Action 1 keeps the loop moving to the next entry toward the front, and the
                    // candidate is inserted only once it passes index 0.
                    if (action == 1) {
                        // ranks ahead of every entry, put it first
                        if (i == 0) {
                            ranks.add(0, pair);
                            break;
                        }
                    } else {
                        // search insert position
                        if (action == -1) {
                            // insert behind this entry
                            ranks.add(i + 1, pair);
                            break;
                        } else if (action == 2) {
                            // replace!
                            ranks.remove(i);
                            ranks.add(i, pair);
                            break;
                        } else if (action == -2) {
                            // drop it
                            break;
                        }
                    }
                }
            }
        }
        // Ranks beyond limit are discarded; the output is only appended to, in rank order, and is
        // never cleared.
        int size = Math.min(ranks.size(), limit);
        for (int i = 0; i < size; i++) {
            output.add(ranks.get(i).first);
        }
    }
}
