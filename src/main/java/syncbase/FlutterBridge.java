package syncbase;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.sync.SyncItem;
import com.alrivik.sync.model.AbsSyncItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import syncprovider.SyncProvider;

/**
 * Base of a business's sync entry point that the Flutter side talks to: it names the business,
 * hands out its items and registers the business's sync adapter once.
 */
public abstract class FlutterBridge<T extends AbsSyncItem> {

    /** Set by the first register() so later calls do nothing. */
    protected final AtomicBoolean registered = new AtomicBoolean(false);

    /** The adapter handed to the sync manager by register(). */
    protected SyncProvider<T> adapter;

    @NonNull
    public abstract String getBizId();

    @NonNull
    public abstract String getDisplayName();

    @Nullable
    public abstract List<T> getItems();

    public abstract void loadItems(ValueCallback<List<T>> callback);

    public abstract void register();

    @NonNull
    public abstract String buildLogText(List<SyncItem> syncItems);
}
