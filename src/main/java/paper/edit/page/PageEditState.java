package paper.edit.page;

import androidx.annotation.NonNull;

import app.context2.Logger2;

import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.result.OriginImageKey;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.task.ProcessRequest;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;

import java.util.HashMap;
import java.util.List;

/**
 * State for one page edit: the chosen filter, template lookup, flags, extras and the origin image
 * keys.
 */
public class PageEditState {

    @NonNull
    private final CyleRioFilterManager filterManager;
    private PaperFilterType currentData;

    @NonNull
    private final TaskParam taskParam;
    private final ExpectPageState expectState;
    private final HashMap<OriginImageType, OriginImageKey> originImageKeys = new HashMap<>();
    /**
     * pageTitle, uploadImageType and currentData stay null until their setters run.
     */
    private String pageTitle;

    @ProcessRequest.UploadImageType
    private String uploadImageType;

    private final HashMap<String, String> extras = new HashMap<>();
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagO;
    @NonNull
    private String scene;
    private boolean flagK;

    /**
     * Defaults: B, C and D start true; E, F, G and K start false; O is false by Java default. The
     * scene starts in detect mode.
     */
    public PageEditState(@NonNull CyleRioFilterManager filterManager, ExpectPageState expectState, @NonNull TaskParam taskParam) {
        flagB = true;
        flagC = true;
        flagD = true;
        flagE = false;
        flagF = false;
        flagG = false;
        scene = CyleRioWindowManager.PAPER_DETECT_MODE_ID;
        flagK = false;
        this.expectState = expectState;
        this.filterManager = filterManager;
        this.taskParam = taskParam;
        // This extra is fixed at construction from the config. setFlagB does not update it.
        extras.put("auto_select_jump", ScanPelreTo.isAutoDetectFilterEnabled() ? "true" : "false");
    }

    /**
     * Keeps one key per OriginImageType, so adding a second key of the same type replaces the
     * first.
     */
    public void addRecord(OriginImageKey key) {
        originImageKeys.put(key.getOriginImageType(), key);
    }

    /**
     * Returns the live map, so changes made by callers go straight into this state.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getScene() {
        return scene;
    }

    public ExpectPageState getExpectState() {
        return expectState;
    }

    /**
     * currentData must be set first, or this throws NullPointerException. If no config matches the
     * base type, the current config is returned and an error is reported.
     */
    @NonNull
    public CyleRioInfo getCurrentTemplate() {
        int baseType = this.currentData.getBaseType();

        CyleRioInfo config = this.filterManager.getConfig(baseType);
        if (config == null) {
            config = this.filterManager.getCurrentConfig();
            Logger2.reportError();
        }
        return config;
    }

    public PaperFilterType getCurrentData() {
        return this.currentData;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    @NonNull
    public List<CyleRioInfo> getTemplates() {
        return this.filterManager.getConfigs();
    }

    @NonNull
    public TaskParam getTaskParam() {
        return this.taskParam;
    }

    @ProcessRequest.UploadImageType
    public String getUploadImageType() {
        return this.uploadImageType;
    }

    /**
     * Reads flagB, the flag setFlagB writes, not the auto_select_jump extra.
     */
    public boolean isAutoSelectJump() {
        return this.flagB;
    }

    /**
     * Throws NullPointerException while currentData is still null.
     */
    public boolean isDataReady() {
        return this.currentData.isEnabled();
    }

    public boolean isFlagF() {
        return this.flagF;
    }

    public boolean isFlagE() {
        return this.flagE;
    }

    public boolean isFlagC() {
        return this.flagC;
    }

    public boolean isFlagD() {
        return this.flagD;
    }

    public boolean isFlagK() {
        return this.flagK;
    }

    public boolean isFlagO() {
        return this.flagO;
    }

    public boolean isFlagG() {
        return this.flagG;
    }

    public void setFlagG(boolean z) {
        this.flagG = z;
    }

    public void setFlagC(boolean z) {
        this.flagC = z;
    }

    public void setFlagD(boolean z) {
        this.flagD = z;
    }

    public void setFlagB(boolean z) {
        this.flagB = z;
    }

    public void setFlagF(boolean z) {
        this.flagF = z;
    }

    public void setFlagE(boolean z) {
        this.flagE = z;
    }

    public void setCurrentData(PaperFilterType paperFilterType) {
        this.currentData = paperFilterType;
    }

    public void setScene(@NonNull String str) {
        this.scene = str;
    }

    public void setFlagK(boolean z) {
        this.flagK = z;
    }

    public void setFlagO(boolean z) {
        this.flagO = z;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setUploadImageType(@ProcessRequest.UploadImageType String uploadImageType) {
        this.uploadImageType = uploadImageType;
    }
}
