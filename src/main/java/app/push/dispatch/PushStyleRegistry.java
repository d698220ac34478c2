package app.push.dispatch;

import android.content.Context;

import com.uc.push.data.PushMsg;
import com.uc.push.export.MessageListener;
import com.uc.push.parser.StyleOneMsgParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the push message parsers by message card style (PushMsg.style). PushService registers the
 * configured one at start: the parser name is the activity a notification opens, the style the card
 * style it handles. A message is handed to the parser of its style.
 */
public class PushStyleRegistry implements MessageListener {

    private static final PushStyleRegistry INSTANCE = new PushStyleRegistry();

    private final Map<Integer, MessageListener> parsers = new HashMap<>();

    public static PushStyleRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void registerParser(Context context, String parserName, int parserStyle) {
        if (context == null || parserName == null) {
            return;
        }
        parsers.put(parserStyle, new StyleOneMsgParser(context.getApplicationContext(), parserName, 0));
    }

    public synchronized MessageListener getParser(int style) {
        return parsers.get(style);
    }

    @Override
    public void onMessage(PushMsg msg) {
        MessageListener parser = msg == null ? null : getParser(msg.style);
        if (parser != null) {
            parser.onMessage(msg);
        }
    }
}
