/*
 * Holds the state of one page-processing request: the filter manager and chosen filter type, the
 * expected page state, task parameters, origin image keys, the detect scene, an extras map and
 * many boolean switches. The constructor turns flags B, C and D on and E, F, G and K off. It also
 * sets the scene to the paper detect mode and seeds extras with "auto_select_jump"; the remaining
 * fields start at Java defaults. getImageInfo and isDataReady read the filter type set by
 * setFilterType, so that setter must run before either is called.
 */
package paper.edit.page;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import layout.LayoutSource;
import pagecontent.PageContent;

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

public class PageEditState extends LayoutSource implements PageContent {

    @NonNull
    private final CyleRioFilterManager filterManager;
    /**
     * Null until setFilterType runs; getImageInfo and isDataReady dereference it and throw
     * NullPointerException while it is unset.
     */
    private PaperFilterType currentData;

    @NonNull
    private final TaskParam taskParam;
    /**
     * May be null; getCropKey checks for that before reading the crop rect.
     */
    private final ExpectPageState expectState;
    /**
     * Holds at most one key per OriginImageType; adding a key whose type is already present
     * replaces the earlier key.
     */
    private final HashMap<OriginImageType, OriginImageKey> originImageKeys = new HashMap<>();
    private String pageTitle;

    @ProcessRequest.UploadImageType
    private String uploadImageType;

    /**
     * getExtras hands out this map itself, so entries callers add or change land here directly.
     */
    private final HashMap<String, String> extras = new HashMap<>();
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    /**
     * Unlike the other lettered flags, flagO is not set in the constructor and so starts false.
     */
    private boolean flagO;
    @NonNull
    private String scene;
    private boolean flagK;

    /**
     * The stage the node chain last marked on this task ("correct", "origin", ...).
     */
    private String stage;
    /**
     * Read only by isBookMode, which compares it with "scan_book".
     */
    private String category;
    private boolean fromPendingTask;
    private boolean locked;
    private boolean batch;
    private boolean trying;
    private boolean forceRefresh;
    private boolean readyToProcess;
    private boolean selected;
    private boolean taskOrCamera;
    /**
     * Read by the processing chain; no request builder fills them yet, so they keep false until
     * their setters run.
     */
    private boolean userSwitchOn;
    private boolean fromCache;
    private boolean requestEnabled;
    private boolean compressed;
    private boolean longStrip;
    private boolean skipCrop;
    private boolean multiGenre;
    private boolean heicEnabled;
    private boolean rectify;
    private boolean longImage;
    private boolean splitEnabled;

    public PageEditState(@NonNull CyleRioFilterManager filterManager, ExpectPageState expectState, @NonNull TaskParam taskParam) {
        flagB = true;
        flagC = true;
        flagD = true;
        flagE = false;
        flagF = false;
        flagG = false;
        // The default scene is paper detection until setDetectType changes it.
        scene = CyleRioWindowManager.PAPER_DETECT_MODE_ID;
        flagK = false;
        this.expectState = expectState;
        this.filterManager = filterManager;
        this.taskParam = taskParam;
        // The extra is a string snapshot taken here; later setFlagB calls do not update it, even
        // though isAutoSelectJump reads flagB.
        extras.put("auto_select_jump", ScanPelreTo.isAutoDetectFilterEnabled() ? "true" : "false");
    }

    public void addOrigin(OriginImageKey key) {
        // Keys are filed under their own origin type, so a second key of the same type overwrites
        // the first.
        originImageKeys.put(key.getOriginImageType(), key);
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * The detect mode of the task (the scene), which names the detect module and algorithm.
     */
    @NonNull
    public String getPageKey() {
        return scene;
    }

    @NonNull
    public String getName() {
        return getPageKey();
    }

    /**
     * The expected page state this task works towards (crop rect, filter, rotation).
     */
    public ExpectPageState getTask() {
        return expectState;
    }

    /**
     * The crop type of the task's crop rect as text (null without a crop). The request passes it
     * through as the "crop_type" extra, which the remote crop result is read back with.
     */
    public String getCropKey() {
        // Returns null when there is no expected state or it has no crop rect; otherwise the crop
        // type is turned to text with String.valueOf.
        if (expectState == null || expectState.getCropRect() == null) {
            return null;
        }
        return String.valueOf(expectState.getCropRect().getCropType());
    }

    @NonNull
    public CyleRioInfo getImageInfo() {
        // Throws NullPointerException if setFilterType has not run yet.
        int baseType = this.currentData.getBaseType();

        CyleRioInfo config = this.filterManager.getConfig(baseType);
        // When the manager has no config for the base type, the current config is used instead and
        // an error is reported through Logger2, so the caller always gets the fallback rather than
        // null here.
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
    public List<CyleRioInfo> getGenreList() {
        // Returns the manager's own config list.
        return this.filterManager.getConfigs();
    }

    @NonNull
    public TaskParam getTaskParam() {
        return this.taskParam;
    }

    @ProcessRequest.UploadImageType
    public String getUploadType() {
        return this.uploadImageType;
    }

    public boolean isAutoSelectJump() {
        // Reads flagB, which starts true.
        return this.flagB;
    }

    public boolean isDataReady() {
        // Data counts as ready when the current filter type is enabled; an unset filter type
        // throws instead of returning false.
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

    public void setFilterType(PaperFilterType paperFilterType) {
        // Must run before getImageInfo or isDataReady are used.
        this.currentData = paperFilterType;
    }

    public void setDetectType(@NonNull String detectType) {
        this.scene = detectType;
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

    /**
     * Marks the stage the processing chain has reached for this task.
     */
    public void markStage(String stage) {
        this.stage = stage;
    }

    public void setStage(String stage) {
        // Alias of markStage.
        markStage(stage);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFromPendingTask(boolean fromPendingTask) {
        this.fromPendingTask = fromPendingTask;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isBatch() {
        return this.batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setTrying(boolean trying) {
        this.trying = trying;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setReadyToProcess(boolean readyToProcess) {
        this.readyToProcess = readyToProcess;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTaskOrCamera(boolean taskOrCamera) {
        this.taskOrCamera = taskOrCamera;
    }

    public boolean isUserSwitchOn() {
        return this.userSwitchOn;
    }

    public void setUserSwitchOn(boolean userSwitchOn) {
        this.userSwitchOn = userSwitchOn;
    }

    public boolean isFromCache() {
        return this.fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isRequestEnabled() {
        return this.requestEnabled;
    }

    public void setRequestEnabled(boolean requestEnabled) {
        this.requestEnabled = requestEnabled;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isLongStrip() {
        return this.longStrip;
    }

    public void setLongStrip(boolean longStrip) {
        this.longStrip = longStrip;
    }

    public boolean isSkipCrop() {
        return this.skipCrop;
    }

    public void setSkipCrop(boolean skipCrop) {
        this.skipCrop = skipCrop;
    }

    public boolean isMultiGenre() {
        return this.multiGenre;
    }

    public void setMultiGenre(boolean multiGenre) {
        this.multiGenre = multiGenre;
    }

    public boolean isHeicEnabled() {
        return this.heicEnabled;
    }

    public void setHeicEnabled(boolean heicEnabled) {
        this.heicEnabled = heicEnabled;
    }

    public boolean isRectify() {
        return this.rectify;
    }

    public void setRectify(boolean rectify) {
        this.rectify = rectify;
    }

    public boolean isLongImage() {
        return this.longImage;
    }

    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
    }

    public boolean isSplitEnabled() {
        return this.splitEnabled;
    }

    public void setSplitEnabled(boolean splitEnabled) {
        this.splitEnabled = splitEnabled;
    }

    /**
     * Book mode: the request was created for the "scan_book" category.
     */
    public boolean isBookMode() {
        // Comparing from the literal side makes a null category give false instead of throwing.
        return "scan_book".equals(this.category);
    }

    public boolean isSplitMode() {
        // Split mode is exactly the splitEnabled switch, which starts false.
        return isSplitEnabled();
    }
}
