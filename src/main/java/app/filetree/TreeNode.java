/*
 * Closeable node in a tree, with a parent that may be null, a path, a name and a root flag.
 */
package app.filetree;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeNode extends Closeable {

    @Nullable
    TreeNode getParent();

    @NotNull
    String getPath();

    @NotNull
    String getName();

    boolean isRoot();
}
