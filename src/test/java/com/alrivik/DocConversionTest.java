package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.filepicker.camera.file.QFilePickerWindow;
import com.alrivik.feature.selsara.docconversion.ConversionParams;
import com.alrivik.feature.selsara.docconversion.DocConversionTaskManager;
import com.alrivik.feature.selsara.document.task.ImportCallback;
import com.alrivik.feature.filepicker.camera.file.view.QTreeItemView;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.study.userop.view.RetainLoginDialog;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Document conversion: its deep link opens the camera's file picker on the PDFs of this machine's storage; the
 * picked PDF starts the conversion, which asks for sign-in first (sign-in never succeeds here, so neither the membership
 * check nor the conversion server is reached). The cloud drive's convert page opens, and its call of the conversion
 * API asks for sign-in the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocConversionTest {
    private static final String LINK = "https://www.app.example/?qk_tech=native&qk_biz=camera&qk_module=doc_conversion"
            + "&qk_params=%7B%22sourceType%22%3A%22pdf%7Cword%22%2C%22targetType%22%3A%22word%22%2C%22entry%22%3A%22test%22%7D";
    private static final File OUT = new File("target/docconversion");

    @Test
    public void pickedPdfGoesToConversionUpToSignIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // shared storage is there to scan
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        Files.write(new File(docs, "report.pdf").toPath(), PdfViewerTest.twoPagePdf());
        Files.write(new File(docs, "letter.docx").toPath(), "PK".getBytes());

        OpenUrlTest.view(activity, LINK);
        View root = activity.getWindow().getDecorView();
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(root, QTreeItemView.class) != null); // storage is read on a worker
        assertTrue(String.valueOf(MessageRoutingTest.topWindow()), MessageRoutingTest.topWindow() instanceof QFilePickerWindow);
        QTreeItemView row = ProgramStartTest.find(root, QTreeItemView.class);
        assertNotNull("the PDF on storage is listed", row);
        assertEquals("report.pdf", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertNull(findText(root, "letter.docx")); // only PDFs are offered for conversion to Word
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "picker.png"), root);

        // nothing picked yet: "start convert" does nothing, the picker stays
        View convert = findText(root, activity.getString(R.string.sk_start_convert));
        convert.performClick();
        DiscoveryTest.run(1);
        assertTrue(MessageRoutingTest.topWindow() instanceof QFilePickerWindow);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog);

        row.performClick();
        DiscoveryTest.run(1);
        ProgramStartTest.screenshot(new File(OUT, "picked.png"), root);
        convert.performClick();
        DiscoveryTest.run(2);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(login), login instanceof PersonalLoginDialog && login.isShowing());
        ProgramStartTest.screenshot(new File(OUT, "login.png"), root, login.getWindow().getDecorView());
        assertFalse(AccountManager.getInstance().isLogin());
        login.cancel(); // leaving sign-in leaves the conversion unstarted; a prompt asks the guest to stay
        DiscoveryTest.run(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RetainLoginDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // the cloud drive's convert page (a Flutter window) and its call of the conversion API
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file");
        Object top = MessageRoutingTest.topWindow();
        assertTrue(String.valueOf(top), top instanceof FlutterAppWindow);
        JSONObject args = new JSONObject().put("file_name", "report.pdf").put("file_uri", new File(docs, "report.pdf").getPath()).put("target_type", "word");
        JsSdkManager.getInstance().createContext(this, 7).invoke("camera.docConversion", args.toString(), "1", null, null);
        DiscoveryTest.run(2);
        login = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(login), login instanceof PersonalLoginDialog && login.isShowing());
        ProgramStartTest.screenshot(new File(OUT, "convert-page-login.png"), root, login.getWindow().getDecorView());
    }

    @Test
    public void linkImportReportsCompletedCountAsProgress() throws Exception {
        List<Integer> completed = new CopyOnWriteArrayList<>();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        ConversionParams params = new ConversionParams();
        params.sessionId = "session";
        new DocConversionTaskManager(1).convertPairs(
                Collections.singletonList(new Pair<>("https://www.example.com/report.pdf", "report.pdf")), params,
                new ImportCallback() {
                    @Override
                    public void onLargeImportDetected() {
                    }

                    @Override
                    public void onCompletedCountChanged(int count) {
                        completed.add(count);
                    }

                    @Override
                    public void onAllFinished(boolean isAllSuccess, List<String> failedPaths) {
                    }

                    @Override
                    public void onProgress(int progressXThousand) {
                        progress.add(progressXThousand);
                    }
                });
        ProgramStartTest.waitUntil(() -> !completed.isEmpty());
        DiscoveryTest.run(1);
        assertEquals(Collections.singletonList(1), completed);
        // for link imports the progress is the number of finished links
        assertEquals(Collections.singletonList(1), progress);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
