package app.study.action;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public interface EditorCallback {

    void closeWindow();

    /**
     * Both the path list and the completion callback may be null.
     */
    void openSelectImageOrVideo(@Nullable List<String> paths, boolean isSourceImage, @Nullable Function0<Unit> callBack);
}
