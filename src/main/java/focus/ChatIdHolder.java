package focus;

import com.alrivik.ui.base.environment.Environment;

/** Holds the window environment that chat pages opened from web windows are shown in. */
public class ChatIdHolder {
    private static final ChatIdHolder INSTANCE = new ChatIdHolder();

    private Environment environment;

    private ChatIdHolder() {
    }

    public static ChatIdHolder getInstance() {
        return INSTANCE;
    }

    public void attach(Environment environment) {
        this.environment = environment;
    }
}
