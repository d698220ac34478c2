/*
 * Holds RemoverResult objects in a map keyed by RemoverCacheKey, with every method synchronized on
 * the instance. createResult builds or updates a result, findResult reads one without removing it,
 * and findResults hands back and removes all results whose key id matches.
 */
package resultcache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.network.URLUtil;

import logging.Logger;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverResultRepository.RemoverResult;
import app.remover.RemoverResultRepository.RemoverResultWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestCache implements RemoverResultRepository {

    private final HashMap<RemoverCacheKey, RemoverResult> results = new HashMap<>();

    @Override
    public synchronized RemoverResult createResult(RemoverCacheKey key,
            @Nullable final String resultImage,
            @Nullable final String resultType)
    {
        if (key == null) {
            return null;
        }
        // A call with neither string would store nothing, so it returns null and leaves the map
        // unchanged.
        if (resultImage == null && resultType == null) {
            return null;
        }
        // Sanity checks on the given strings, dev builds only
        if (ReleaseConfig.isDevRelease()) {
            Logger.assertTrue(TextUtils.isEmpty(resultType) ||
                    URLUtil.isHttpUrl(resultType) || URLUtil.isHttpsUrl(resultType));

            final boolean isResultUrl = TextUtils.isEmpty(resultImage)
                    || !URLUtil.isHttpUrl(resultImage) || !URLUtil.isHttpsUrl(resultImage);
            Logger.assertTrue(isResultUrl);
        }

        // An existing result is reused, so fields merge across calls: createResult(k, img, null)
        // followed by createResult(k, null, type) leaves one result holding both.
        RemoverResult result = results.get(key);
        if (result == null) {
            result = new RemoverResult(key, this);
        }
        if (resultImage != null) {
            new RemoverResultWriter(result).writeResultImage(resultImage);
        }
        if (resultType != null) {
            new RemoverResultWriter(result).writeResultType(resultType);
        }
        results.put(key, result);

        return result;
    }

    @NonNull
    @Override
    public synchronized List<RemoverResult> findResults(String key)
    {
        final ArrayList<RemoverResult> reslist = new ArrayList<>();
        // Matching keys are gathered first and removed after the loop, because removing from the
        // map while iterating its keySet would throw ConcurrentModificationException.
        final ArrayList<RemoverCacheKey> keyCache = new ArrayList<>();
        for (RemoverCacheKey k : results.keySet()) {
            // TextUtils.equals treats two nulls as equal, so a null id argument matches keys whose
            // id is null.
            if (TextUtils.equals(k.getId(), key)) {
                reslist.add(results.get(k));
                keyCache.add(k);
            }
        }
        for (RemoverCacheKey k : keyCache) {
            results.remove(k);
        }
        return reslist;
    }

    @Override
    public synchronized RemoverResult findResult(@NonNull RemoverCacheKey key)
    {
        return results.get(key);
    }

    public synchronized void clear()
    {
        results.clear();
    }

}
