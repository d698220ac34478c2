package app.cleaner;

import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;

import java.util.List;

/**
 * The callback through which cache collection hands over the entries found for one package name.
 */
public interface ScanCallback {

    public void onScanResult(String packageName, List<CacheEntry> entries);

}
