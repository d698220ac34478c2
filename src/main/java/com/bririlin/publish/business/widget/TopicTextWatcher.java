/*
 * Keeps '#' topic tags in the owning TopicEditTextView coloured and indexed as the user types.
 * After each edit, afterTextChanged compares the new length with the length saved on the view by
 * the previous pass and caps the text at 1000 characters. It then strips every ForegroundColorSpan
 * and re-colours each '#' match, rebuilding the view's tag map, range map, topic list and span
 * list through collectTopic. The saved length, cursor and text are updated at the end, so each
 * pass depends on the one before it. The listener hears about cancels, topic ends, over-long
 * topics and, finally, dismissal.
 */
package com.bririlin.publish.business.widget;

import app.planet.format.TextFormatter;
import app.publish.model.PublishTopicLocalEditTag;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TopicTextWatcher implements TextWatcher {
    final TopicEditTextView editView;

    TopicTextWatcher(TopicEditTextView v) {
        this.editView = v;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            TopicEditTextView view = this.editView;
            if (view.getText() != null) {
                // Empty text cancels any topic in progress, but processing continues, so the maps
                // and spans are still rebuilt from the empty text.
                if ((TextUtils.isEmpty(editable) || editable.length() == 0 || TextUtils.isEmpty(editable.toString()))
                        && TopicEditTextView.getTopicListener(view) != null) {
                    TopicEditTextView.getTopicListener(view).onTopicCancel();
                }
                int selectionStart = view.getSelectionStart();
                String text = editable.toString();
                // Both patterns match a '#' followed by up to 31 characters that are neither
                // whitespace nor '#', so "#a#b" gives two matches and a bare '#' is also a match.
                Pattern topicPattern = Pattern.compile("#[^\\s#]{0,31}");
                Pattern checkPattern = Pattern.compile("#[^\\s#]{0,31}");
                Matcher topicMatcher = topicPattern.matcher(editable);
                Matcher checkMatcher = checkPattern.matcher(editable);
                int length = editable.toString().length();
                // Start of the freshly inserted run, found from the cursor and the growth since
                // the last pass. With old length 2 and '#' typed at the end: length 3, cursor 3,
                // insertStart = 3 - 1 = 2, inserted is "#". On a deletion insertStart lies past
                // the cursor, so inserted is empty.
                int insertStart = selectionStart - (length - TopicEditTextView.getLastLength(view));
                String inserted = insertStart >= 0 && selectionStart > insertStart ? text.substring(insertStart, selectionStart) : "";
                // The text is limited to 1000 characters
                if (length >= 1000) {
                    // A '#' that brings the text to exactly 1000 is kept: its range becomes the
                    // pending topic, it is coloured, and the listener is told the topic ends.
                    // Returning early skips the rebuild and leaves the saved length unchanged.
                    if (length == 1000 && TopicEditTextView.getLastLength(view) < length
                            && TopicEditTextView.getTopicListener(view) != null && inserted.equals("#")) {
                        TopicEditTextView.setPendingTopicStart(view, insertStart);
                        TopicEditTextView.setPendingTopicEnd(view, selectionStart);
                        editable.setSpan(new ForegroundColorSpan(TopicEditTextView.getTopicColor()), insertStart, selectionStart, 33);
                        TopicEditTextView.getTopicListener(view).onTopicEnd();
                        return;
                    }
                    if (length > 1000) {
                        // Replacing the text re-enters this watcher with the 1000-character text,
                        // so returning here avoids working on the overlong content.
                        view.setText(text.substring(0, 1000));
                        return;
                    }
                }
                // Every normal pass clears the pending topic range set by the 1000-character case.
                TopicEditTextView.setPendingTopicEnd(view, -1);
                TopicEditTextView.setPendingTopicStart(view, -1);
                view.getSelectionEnd();
                int beforePrevious = selectionStart - 2;
                int previous = selectionStart - 1;
                // Growth and shrinking are reported to the view's own handlers before the tags are
                // rebuilt. An edit that keeps the length (a replacement) calls neither handler.
                int lengthDelta = length - TopicEditTextView.getLastLength(view);
                if (length > TopicEditTextView.getLastLength(view)) {
                    TopicEditTextView.onTextInserted(view, length, selectionStart, lengthDelta);
                }
                if (length < TopicEditTextView.getLastLength(view)) {
                    TopicEditTextView.onTextDeleted(view, length, selectionStart, lengthDelta);
                }
                // Remember a freshly typed '#' as the start of a topic tag
                boolean hashTyped;
                // A single '#' typed before the end of the text (cursor < length) is stored in the
                // tag map under its index as a string. If it follows another '#', the tag stored
                // for that earlier one is dropped. Example: cursor 5 after typing at index 4 gives
                // key "4", start 4 and end 4. Only a '#' at index 0 gets end 1. hashTyped records
                // this case for later.
                if (lengthDelta == 1 && previous >= 0) {
                    boolean doubleHash = beforePrevious >= 0 && beforePrevious < length
                            && text.substring(beforePrevious, beforePrevious + 1).equals("#");
                    String typed;
                    if (selectionStart < length && (typed = text.substring(previous, selectionStart)).equals("#")) {
                        if (doubleHash) {
                            String key = "" + beforePrevious;
                            if (TopicEditTextView.getTopicTagMap(view).containsKey(key)) {
                                TopicEditTextView.getTopicTagMap(view).remove(key);
                            }
                        }
                        PublishTopicLocalEditTag tag = new PublishTopicLocalEditTag();
                        tag.start = previous;
                        if (previous < 0) {
                            tag.start = 0;
                        }
                        tag.end = selectionStart == 1 ? selectionStart : previous;
                        tag.setObjectText(typed);
                        TopicEditTextView.getTopicTagMap(view).put("" + tag.start, tag);
                        hashTyped = true;
                    } else {
                        hashTyped = false;
                    }
                } else {
                    hashTyped = false;
                }
                while (checkMatcher.find()) {
                    String match = checkMatcher.group().trim();
                    if (match.startsWith("#")) {
                        String name = match.replaceAll("#", "");
                        boolean hasForbidden = false;
                        int codePoint;
                        for (int index = 0; index < name.length(); index += Character.charCount(codePoint)) {
                            codePoint = Character.codePointAt(name, index);
                            if (TextFormatter.isEmoji(codePoint)) {
                                hasForbidden = true;
                            }
                        }
                        if (hasForbidden) {
                            continue;
                        }
                    }
                    if (match.length() == 1 && match.equals("#")) {
                        int end = checkMatcher.end();
                        if (end < length) {
                            String next = text.substring(end, end + 1);
                            if (next != null) {
                                next.equals("#");
                            }
                        }
                    }
                }
                int spanLength = editable.length();
                int charIndex = 0;
                // Every ForegroundColorSpan is removed, whatever set it, so all highlighting is
                // redrawn from scratch on each pass.
                ForegroundColorSpan[] spans = editable.getSpans(0, spanLength, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
                int newLength = editable.toString().length();
                // Fresh collections that collectTopic fills during the scan. They replace the
                // view's own collections only after the loop, so lookups inside the loop still see
                // the previous pass's tags.
                HashMap tagMap = new HashMap<>();
                HashMap rangeMap = new HashMap<>();
                ArrayList topicList = new ArrayList<>();
                ArrayList spanList = new ArrayList<>();
                int delta = newLength - TopicEditTextView.getLastLength(view);
                int topicIndex = 0;
                while (topicMatcher.find()) {
                    String match = topicMatcher.group().trim();
                    int nameLength = 0;
                    int codePoint;
                    // Counts code points up to the first whitespace. The pattern excludes
                    // whitespace, so this is the match's code-point count, e.g. 3 for "#ab".
                    // charIndex is reset after each match.
                    for (; charIndex < match.length(); charIndex += Character.charCount(codePoint)) {
                        codePoint = Character.codePointAt(match, charIndex);
                        if (Character.isWhitespace(codePoint)) {
                            break;
                        }
                        nameLength++;
                    }
                    int start = topicMatcher.start();
                    int end = topicMatcher.end();
                    topicCounted: {
                        topicChecked: {
                            if (match.startsWith("#")) {
                                // A bare '#' followed directly by the topic end character or a
                                // newline still takes a topic index, but gets no colour and no
                                // entry.
                                if (end < newLength && match.length() == 1) {
                                    String next = text.substring(end, end + 1);
                                    if (next.equals(TopicEditTextView.getTopicEndChar(view)) || next.equals("\n")) {
                                        topicIndex++;
                                        break topicCounted;
                                    }
                                }
                                String name = match.replaceAll("#", "");
                                boolean hasForbidden = false;
                                int nameCodePoint;
                                for (int index = 0; index < name.length(); index += Character.charCount(nameCodePoint)) {
                                    nameCodePoint = Character.codePointAt(name, index);
                                    if (TextFormatter.isEmoji(nameCodePoint)) {
                                        hasForbidden = true;
                                    }
                                }
                                // A topic containing an emoji code point gets no colour and is not
                                // collected, yet it still uses up a topic index.
                                if (hasForbidden) {
                                    break topicChecked;
                                }
                            }
                            if (match.length() != 1 || !match.equals("#")) {
                                int cursor = view.getSelectionStart();
                                // Clamps the end to start plus the code-point count. This differs
                                // from the char end only when the name holds surrogate pairs.
                                int nameEnd = start + nameLength;
                                if (end > nameEnd) {
                                    end = nameEnd;
                                }
                                if (newLength >= end) {
                                    editable.toString().substring(start, end);
                                }
                                // Tags are looked up by the string form of their start index, the
                                // same key form used above for a freshly typed '#'.
                                String key = String.valueOf(start);
                                String.valueOf(start - delta);
                                PublishTopicLocalEditTag tag;
                                if (TopicEditTextView.getTopicTagMap(view).containsKey(key)) {
                                    tag = (PublishTopicLocalEditTag) TopicEditTextView.getTopicTagMap(view).get(key);
                                } else {
                                    tag = null;
                                }
                                String tagText;
                                int tagEnd;
                                int tagStart;
                                if (tag != null) {
                                    tagText = tag.getObjectText();
                                    tagEnd = tag.end;
                                    tagStart = tag.start;
                                } else {
                                    tagText = "";
                                    tagStart = 0;
                                    tagEnd = 0;
                                }
                                // On a deletion the highlight runs from the '#' to an adjusted
                                // cursor. Example: stored tag end 4, old length 10, new length 9,
                                // cursor 2 inside the topic gives end 4 and cursor 4 - 1 = 3. So
                                // 0..3 is coloured and 3 becomes the tag end. The cursor is then
                                // kept within the text and at least one past start.
                                if (newLength < TopicEditTextView.getLastLength(view)) {
                                    if (tagEnd > 0) {
                                        end = tagEnd;
                                    }
                                    if (cursor != end) {
                                        int lastLength;
                                        if (cursor < end && cursor >= start) {
                                            lastLength = TopicEditTextView.getLastLength(view);
                                            cursor = end - (lastLength - newLength);
                                        } else if (cursor >= start) {
                                            cursor = end;
                                        } else {
                                            lastLength = TopicEditTextView.getLastLength(view);
                                            cursor = end - (lastLength - newLength);
                                        }
                                    }
                                    if (cursor > newLength) {
                                        cursor = newLength;
                                    }
                                    if (start > cursor) {
                                        cursor = start + 1;
                                    }
                                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed
                                    // at either edge does not take the colour until the next pass
                                    // recomputes the range.
                                    editable.setSpan(new ForegroundColorSpan(TopicEditTextView.getTopicColor()), start,
                                            cursor, 33);
                                    tagEnd = cursor;
                                } else {
                                    // On growth or an equal-length edit, a cursor past the topic
                                    // is pulled back to the stored or computed end. A cursor
                                    // inside a known tag is moved by the growth. The span then
                                    // stops at that cursor if it falls within the name.
                                    int growth = newLength - TopicEditTextView.getLastLength(view);
                                    if (cursor > end) {
                                        if (tagEnd <= 0) {
                                            cursor = end;
                                        } else {
                                            cursor = tagEnd;
                                        }
                                    } else if (cursor != end) {
                                        if (cursor < end && cursor >= start) {
                                            if (tagEnd > 0) {
                                                cursor = tagEnd + growth;
                                            } else {
                                                cursor = end;
                                            }
                                        } else if (cursor < start && tagEnd > 0) {
                                            // When the cursor is before the topic, the stored
                                            // tag's width (tagEnd - tagStart) is added to this
                                            // match's start instead.
                                            cursor = start - tagStart + tagEnd;
                                        } else {
                                            cursor = end;
                                        }
                                    } else if (cursor > growth + tagEnd & tagEnd > 0) {
                                        cursor = tagEnd;
                                    }
                                    int spanWidth = cursor - start;
                                    if (spanWidth <= nameLength) {
                                        end = cursor;
                                        nameLength = spanWidth;
                                    }
                                    // tagEnd keeps its stored value only for a tag at index 0
                                    // whose text is '#' right after a '#' was typed. In every
                                    // other case it becomes the computed end.
                                    if (start != 0 || !"#".equals(tagText) || !hashTyped) {
                                        tagEnd = end;
                                    }
                                    if (tagEnd > newLength) {
                                        tagEnd = newLength;
                                    }
                                    // Example for the long case: '#' plus 31 letters at index 0
                                    // gives 32 code points and a span of 0..31. The letter at
                                    // index 31 is not the end character, so onTopicTooLong fires.
                                    if (nameLength <= 30) {
                                        if (tagEnd < start) {
                                            tagEnd = start;
                                        }
                                        editable.setSpan(new ForegroundColorSpan(TopicEditTextView.getTopicColor()), start, tagEnd, 33);
                                    } else {
                                        // Topic is too long: highlight only its first 31 characters
                                        tagEnd = start + 31;
                                        editable.setSpan(new ForegroundColorSpan(TopicEditTextView.getTopicColor()), start, tagEnd, 33);
                                        int checkIndex;
                                        if (tagEnd > newLength) {
                                            checkIndex = newLength;
                                        } else {
                                            checkIndex = tagEnd;
                                        }
                                        if (editable.toString().length() > checkIndex && !editable.toString()
                                                .substring(checkIndex, checkIndex + 1).equals(TopicEditTextView.getTopicEndChar(view))) {
                                            TopicEditTextView.onTopicTooLong(view);
                                        }
                                    }
                                }
                                // collectTopic gets the final coloured range and the current index
                                // and fills the fresh collections. The last argument says whether
                                // the text grew.
                                TopicEditTextView.collectTopic(view, selectionStart, editable, start, tagEnd, spanList, tagMap,
                                        rangeMap, topicList, topicIndex, newLength - TopicEditTextView.getLastLength(view) > 0);
                                topicIndex++;
                                charIndex = 0;
                                continue;
                            }
                            // Backspacing to just after a bare '#' tells the listener the topic
                            // was cancelled.
                            if (TopicEditTextView.getTopicListener(view) != null && delta < 0 && selectionStart == end) {
                                TopicEditTextView.getTopicListener(view).onTopicCancel();
                            }
                            String next;
                            // A bare '#' is coloured unless another '#' follows it at once, so in
                            // "##" the first one stays plain.
                            if (end >= newLength || (next = text.substring(end, end + 1)) == null || !next.equals("#")) {
                                editable.setSpan(new ForegroundColorSpan(TopicEditTextView.getTopicColor()), start, end, 33);
                            }
                        }
                        topicIndex++;
                    }
                    charIndex = 0;
                }
                rangeMap.size();
                // The view's shared collections are cleared and refilled rather than replaced, so
                // anything holding those same objects sees the new contents.
                TopicEditTextView.getTopicTagMap(view).clear();
                TopicEditTextView.getTopicTagMap(view).putAll(tagMap);
                TopicEditTextView.getTopicRangeMap(view).clear();
                TopicEditTextView.getTopicRangeMap(view).putAll(rangeMap);
                ((ArrayList) TopicEditTextView.getTopicList(view)).clear();
                ((ArrayList) TopicEditTextView.getTopicList(view)).addAll(topicList);
                // After a shrink, the old text's character at the new cursor is the first removed
                // one. If it was the topic end character, it is remembered together with its
                // index.
                if (TopicEditTextView.getLastLength(view) - newLength > 0 && !TextUtils.isEmpty(TopicEditTextView.getLastText(view))
                        && newLength >= selectionStart) {
                    String removed = TopicEditTextView.getLastText(view).substring(selectionStart, selectionStart + 1);
                    if (previous >= 0) {
                        TopicEditTextView.getLastText(view).substring(previous, previous + 1);
                    }
                    if (removed.equals(TopicEditTextView.getTopicEndChar(view))) {
                        TopicEditTextView.setDeletedEndChar(view, removed);
                        TopicEditTextView.setDeletedEndCharIndex(view, selectionStart);
                    }
                }
                ((ArrayList) TopicEditTextView.getTopicSpanList(view)).clear();
                ((ArrayList) TopicEditTextView.getTopicSpanList(view)).addAll(spanList);
                // Must run after all comparisons with the old length. The check below therefore
                // uses the delta computed before the update.
                TopicEditTextView.setLastLength(view, newLength);
                TopicEditTextView.setLastSelection(view, selectionStart);
                TopicEditTextView.setLastText(view, view.getText().toString());
                // The remembered deleted end character therefore lasts only until the next
                // insertion.
                if (delta > 0) {
                    TopicEditTextView.setDeletedEndChar(view, "");
                }
                if (TopicEditTextView.getTopicListener(view) != null) {
                    // Fires at the end of every pass that gets this far, including empty-text and
                    // deletion passes. The 1000-character early returns skip it.
                    TopicEditTextView.getTopicListener(view).onTopicDismiss();
                }
            }
        }
    }

    /**
     * Only the state after the edit is used, so this callback and onTextChanged do nothing.
     */
    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

}
