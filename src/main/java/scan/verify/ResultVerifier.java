/*
 * Checks processed result images against per-image expectations. applyConfig or the setters load
 * the expectation map, the optional order and the result files, and setImageFiles supplies the
 * actual images by id in their actual order. Both imageFiles and expectations must be set before
 * verify. verify compares count and order, then reads each image's EXIF entries through
 * ExifModelStore to match genre, removal flags, auto rotate, auto crop and padding, and returns
 * null when nothing is wrong.
 */
package scan.verify;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.importer.ImportCache;
import app.util5.StringUtils2;
import image.meta.ExifModelStore;
import app.file2.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResultVerifier {

    private LinkedHashMap<String, ImageExpectation> expectations;

    private LinkedHashMap<String, File> resultFiles;

    private LinkedHashMap<String, File> imageFiles;

    /**
     * Ids to check, in sequence. When this is null or empty, the expectation map's own order is
     * used.
     */
    @Nullable
    private List<String> order;

    /**
     * error counts the failures. Each image's messages gather in buffer and are added to report
     * under the image's zero-based index.
     */
    public TextReport verify() {
        Logger2.assertTrue(imageFiles != null);
        Logger2.assertTrue(expectations != null);

        StringBuilder report = new StringBuilder();
        int error = 0;
        //校验期望结果个数是否正确
        LinkedHashMap<String, ImageExpectation> verifyOrder = new LinkedHashMap<>();
        if (order != null && !order.isEmpty()) {
            // An order longer than the expectation map is rejected at once, with a count argument
            // of 0. Ids in order that have no expectation map to null, and repeated ids collapse
            // into one entry, which shrinks verifyOrder.
            if (order.size() > expectations.size()) {
                report.append(
                        "expect order config error : order:" + order.size() + " state:" +
                                expectations.size());
                return new TextReport(error, report.toString());
            }
            for (String o : order) {
                verifyOrder.put(o, expectations.get(o));
            }
        }else {
            verifyOrder.putAll(expectations);
        }
        // For example, three expected ids against two image files stop here with a count of 1.
        if (verifyOrder.size() != imageFiles.size()) {
            String message = String.format(Locale.CHINA, "error image count, expect %d actual %d",
                    verifyOrder.size(), imageFiles.size());
            return new TextReport(1, message);
        }
        List<String> actualImageId = new ArrayList<>(imageFiles.keySet());
        int index = -1;
        for (Map.Entry<String, ImageExpectation> entry : verifyOrder.entrySet()) {
            StringBuilder buffer = new StringBuilder();
            index++;
            //校验结果实际顺序 和校验顺序是否一致
            if (actualImageId.indexOf(entry.getKey()) != index) {
                buffer.append("error image index");
            }
            if (entry.getValue() == null) {
                error++;
                report.append("\n").append(index).append(":").append(buffer).append("no expectation");
                continue;
            }
            // Skipped images are passed over entirely, even when their index is wrong.
            if (entry.getValue().skipped) {
                continue;
            }
            if (buffer.length() != 0) {
                error++;
            }
            File image = imageFiles.get(entry.getKey());
            ImageExpectation exp = entry.getValue();
            if (image == null || FileUtils3.getFileLength(image.getAbsolutePath()) == 0) {
                buffer.append("result not exist");
                error++;
                continue;
            }
            ExifModelStore model = new ExifModelStore();
            model.loadFromExif(image.getAbsolutePath());
            //校验genre
            String genre = model.getEntry("genre");
            //没有过滤效果
            if (TextUtils.isEmpty(genre)) {
                buffer.append("empty genre");
                error++;
                report.append("\n").append(index).append(":").append(buffer);
                continue;
            }
            // The genre entry is a list separated by |. The expected genre token is removed first,
            // so the checks below see only the remaining tokens. For example, with genre
            // bw|handwriting_remover and expected genre bw, handwriting must be expected and
            // watermark must not.
            String[] filters = genre.split("\\|");
            HashSet<String> filterSet = new HashSet<>(Arrays.asList(filters));
            //没有期望的过滤效果
            if (!filterSet.remove(exp.genre)) {
                error++;
                buffer.append("filter error expect=").append(exp.genre).append("(").append(genre).append(")").append("\n");
            }
            //校验去笔迹
            if (exp.handwriting) {
                if (!filterSet.contains("handwriting_remover")) {
                    buffer.append("remove handwrite error expect=").append(exp.handwriting).append("(").append(genre).append(")").append("\n");
                    error++;
                }
            }else {
                if (filterSet.contains("handwriting_remover")) {
                    buffer.append("remove handwrite error expect=").append(exp.handwriting).append("(").append(genre).append(")").append("\n");
                    error++;
                }
            }
            //校验去水印
            if (exp.watermark) {
                if (!filterSet.contains("watermark_remover")) {
                    buffer.append("remove watermark error expect=").append(exp.watermark).append("(").append(genre).append(")").append("\n");
                    error++;
                }
            }else {
                if (filterSet.contains("watermark_remover")) {
                    buffer.append("remove watermark error expect=").append(exp.watermark).append("(").append(genre).append(")").append("\n");
                    error++;
                }
            }
            //auto rotate
            boolean autoRotate = StringUtils2.isEqual(model.getEntry("auto_rotate"), "1");
            if (exp.autoRotate != autoRotate) {
                error++;
                buffer.append("auto rotate error expect=").append(exp.autoRotate ? "auto" : "not_auto")
                        .append(";").append("\n");
            }

            //auto crop
            boolean autoCrop = StringUtils2.isEqual(model.getEntry("auto_crop"), "1");
            if (exp.autoCrop != autoCrop) {
                error++;
                buffer.append("auto crop error expect=").append(exp.autoCrop ? "auto" : "not_auto")
                        .append(";").append("\n");
            }

            //padding
            boolean isPadding = StringUtils2.isEqual(model.getEntry("a4_padding"), "1");
            if (exp.padding != isPadding) {
                error++;
                buffer.append("auto crop error expect=").append(exp.padding ? "padding" : "not")
                        .append(";").append("\n");
            }
            if (buffer.length() != 0) {
                report.append("\n").append(index).append(":").append(buffer);
            }
        }
        return error > 0 ? new TextReport(error, report.toString()) : null;
    }

    public LinkedHashMap<String, File> getResultFiles() {
        return resultFiles;
    }

    /**
     * This takes entries, order and files from the cache but not imageFiles, so setImageFiles is
     * still needed before verify.
     */
    public void applyConfig(ImportCache cache) {
        this.expectations = cache.entries;
        this.order = cache.order;
        this.resultFiles = cache.files;
    }

    public void setImageFiles(LinkedHashMap<String, File> imageFiles) {
        this.imageFiles = imageFiles;
    }

    public void setExpectations(LinkedHashMap<String, ImageExpectation> expectations) {
        this.expectations = expectations;
    }

    public void setResultFiles(LinkedHashMap<String, File> resultFiles) {
        this.resultFiles = resultFiles;
    }
}
