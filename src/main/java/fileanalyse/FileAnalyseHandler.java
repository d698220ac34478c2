package fileanalyse;

import com.alrivik.feature.study.main.util.FileCopyDataBean;

/**
 * Handles each analysed file; the bean carries its analyse result.
 */
public interface FileAnalyseHandler extends FileAnalyseListener {
    void onFileAnalysed(FileCopyDataBean dataBean);
}
