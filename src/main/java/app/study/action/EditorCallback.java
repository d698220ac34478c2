package app.study.action;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

import com.talvovex.publish.data.AIStudioPublishData;

public interface EditorCallback {

    void closeWindow();

    /**
     * Both the path list and the completion callback may be null.
     */
    void openSelectImageOrVideo(@Nullable List<String> paths, boolean isSourceImage, @Nullable Function0<Unit> callBack);

    /** The signed-in user's creator role, or null/empty when not yet known. */
    @Nullable
    String getCurrentRole();

    /** The works the publish page is showing, or null when none are set. */
    @Nullable
    AIStudioPublishData getPublishData();
}
