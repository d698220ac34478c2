/*
 * Contract for starting an OCR task from a scan tab parameter, with optional result callbacks and
 * an optional tracer, and for setting crop parameters through setCallback.
 */
package scan.ocr;

import app.scan.ScanContainerTracer;
import app.scan.ScanTabOcrParam;
import app.scan.crop.CropParams;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.alrivik.feature.study.main.dococr.OcrResultCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OcrTaskLauncher {
    void launch(@NotNull ScanTabOcrParam scanParam, @Nullable OcrResultCallback ocrResultCallback, @Nullable ValueCallback2<BaseTabOcrManager.OcrResult> resultCallback, @Nullable ScanContainerTracer tracer);

    void setCallback(@Nullable CropParams callback);
}
