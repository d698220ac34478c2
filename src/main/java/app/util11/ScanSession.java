package app.util11;

import app.scan.ScanResult;

import java.util.List;

public interface ScanSession {
    List<ScanResult> decode(AssetCache image);

    List<ScanResult> getResults();
}
