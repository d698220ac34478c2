package app.planet.format;

import app.publish.model.PublishTopicData;
import app.publish.model.PublishTopicLocalEditTag;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that turn plain post text into HTML.
 */
public class TextFormatter {

    /**
     * 将每行文本包裹为 div，空行替换为 br
     */
    public static String toHtml(String astContent) {
        // Java's split drops trailing empty strings, so trailing newlines add no divs. For
        // example, "a\n\nb" gives three divs with a br in the middle. An empty input yields a
        // single div holding br.
        String[] lines = astContent.split("\n");
        StringBuilder html = new StringBuilder();
        String line;
        for (int i = 0; i < lines.length; i++) {
            line = lines[i];
            if (TextUtils.isEmpty(line) || line.equals("\n")) {

                line = "<br/>";
            } else {
                // Non-empty lines are HTML-encoded before they are wrapped.
                line = TextUtils.htmlEncode(line);
            }
            html.append("<div>" + line + "</div>");
        }
        return html.toString();
    }

    public static String linkifyTopics(PublishTopicData info, String content) {
        // A topic is "#" followed by at most 31 characters that are neither whitespace nor "#".
        // For example, "#abc def" matches "#abc".
        Pattern mPattern = Pattern.compile("#[^\\s#]{0,31}");
        int contentLength = content.length();
        Matcher matcher = mPattern.matcher(content);
        String html = "";
        try {
            html = TextUtils.htmlEncode(content);
            ArrayList<PublishTopicLocalEditTag> objectList = new ArrayList<>();
            while (matcher.find()) {
                String topicText = matcher.group().trim();
                int contactFlag = 0;

                int length = 0;
                // This counts code points up to the first whitespace, and the count is later used
                // to cap the match end.
                for (int i = 0; i < topicText.length(); ) {
                    int cp = Character.codePointAt(topicText, i);
                    if (!Character.isWhitespace(cp)) {
                        length++;
                    } else {
                        break;
                    }
                    i += Character.charCount(cp);
                }
                int mmStart = matcher.start();
                int mmEnd = matcher.end();
                // if there are emoji, we don't bother
                if (topicText.startsWith("#")) {
                    String topicBody = topicText.replaceAll("#", "");
                    for (int i = 0; i < topicBody.length(); ) {
                        int cp = Character.codePointAt(topicBody, i);
                        if (isEmoji(cp)) {
                            contactFlag = 1;
                        }
                        i += Character.charCount(cp);
                    }
                    if (contactFlag == 1) {
                        continue;
                    }
                }
                // A lone "#" is never linked.
                if (topicText.length() == 1 && topicText.equals("#")) {
                    if (mmEnd >= contentLength) {
                    } else {
                        String next = content.substring(mmEnd, mmEnd + 1);
                        if (next != null) {
                            if (next.equals("#")) {
                            }
                        }
                    }
                    continue;
                }
                if (mmEnd > mmStart + length) {
                    mmEnd = mmStart + length;
                }
                PublishTopicLocalEditTag topicObject = new PublishTopicLocalEditTag();
                String objectText = content.substring(mmStart, mmEnd).trim();
                // A bare "#" at the very start of the content is skipped.
                if (objectText.equals("#") && mmStart == 0) {
                    continue;
                }
                String topicText2 = objectText;
                topicObject.setObjectText(topicText2);

                topicObject.start = mmStart;
                topicObject.end = mmEnd;
                // Only topics followed directly by a space are collected. A topic at the very end
                // of the content is never linked.
                if (contentLength > mmEnd) {
                    String tmpChar = content.substring(mmEnd, mmEnd + 1);
                    if (tmpChar.equals(" ")) {
                        objectList.add(topicObject);
                        continue;
                    }
                }
            }
            for (int i = 0; i < objectList.size(); i++) {
                PublishTopicLocalEditTag object = objectList.get(i);
                int startIndex = object.start;
                // The +1 pulls the trailing space inside the anchor.
                int endIndex = object.end + 1;
                // Every index is shifted by the total growth of the encoded text over the raw
                // content, not by the growth that comes before that index.
                int diffLength = html.length() - contentLength;
                if (diffLength > 0) {
                    startIndex = startIndex + diffLength;
                    endIndex = endIndex + diffLength;
                }
                if (endIndex > html.length()) {
                    endIndex = html.length();
                }
                String MyStrFront = html.substring(0, startIndex) + "<a class=" + "\"content-topic\"" + ">";
                String MyStrCenter = html.substring(startIndex, endIndex) + "</a>";
                html = MyStrFront + MyStrCenter + html.substring(endIndex, html.length());
            }
        } catch (Exception e) {
        }
        // If any exception occurs, this still returns the HTML built so far, which is at least the
        // encoded content.
        return html;
    }

    /**
     * The listed ranges, plus the single variation selector 0xFE0F, count as emoji. Everything
     * else counts as not emoji.
     */
    public static boolean isEmoji(int codePoint) {
        if ((codePoint >= 0x1F600 && codePoint <= 0x1F64F) // emoticons
                || (codePoint >= 0x1F300 && codePoint <= 0x1F5FF) // symbols and pictographs
                || (codePoint >= 0x1F680 && codePoint <= 0x1F6FF) // transport and map symbols
                || (codePoint >= 0x1F900 && codePoint <= 0x1F9FF) // supplemental symbols and pictographs
                || (codePoint >= 0x2600 && codePoint <= 0x26FF)   // miscellaneous symbols
                || (codePoint >= 0x2700 && codePoint <= 0x27BF)   // dingbats
                || (codePoint == 0xFE0F)                          // variation selector
                || (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF) // flags (regional indicator symbols)
        ) {
            return true;
        }
        return false;
    }

}
