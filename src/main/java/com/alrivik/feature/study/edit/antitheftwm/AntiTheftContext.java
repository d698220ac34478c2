/*
 * Holds the settings for opening a watermark editing window: the text, the size, the alpha, a
 * selectable colour list, the image records, the stat labels and a weak listener reference.
 * Callers chain the setters, since each returns this, and then post the instance as a message
 * object. applyConfig loads a saved WatermarkConfig into the size, the alpha and the colour
 * selection, and updates selectedIndex, which getSelectedColor reads. Each instance wraps the
 * static default colours in new ColorOption objects, so selection changes go to its own list.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Color;

import androidx.annotation.NonNull;

import app.camera.asset.SelsaRaRecord;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.edit.antitheftwm.view.WatermarkEditPanel.ColorOption;

import app.context2.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AntiTheftContext {

    /**
     * Starts as the same array object as DEFAULT_SPACING_RANGE (20 to 500), and no setter replaces
     * it; applyConfig checks the incoming alpha against these bounds.
     */
    private int[] spacingRange = DEFAULT_SPACING_RANGE;
    public static final int[] DEFAULT_SPACING_RANGE = {20, 500};
    private String text;
    private int size;
    /**
     * The first record's name is what getFirstItemText returns, and the window handler decodes
     * that name into the bitmap it draws on.
     */
    private List<SelsaRaRecord> items = new ArrayList<>();
    /**
     * Index into colorOptions that getSelectedColor reads; it is 0 after construction and is reset
     * by applyConfig.
     */
    private int selectedIndex;
    private List<ColorOption> colorOptions;


    private int alpha;
    public static final int[] DEFAULT_SIZE_RANGE = {5, 100};
    private int[] sizeRange = DEFAULT_SIZE_RANGE;

    private String callbackName = "callback";
    private String tag;
    private boolean repeat;
    private String tip;
    private AssetItem asset;
    private String title;
    private WeakReference<AntiTheftCancelListener> callbackRef;
    private HashMap<ACTION_FLAG, Boolean> flagStates;
    private String primaryLabel;
    private String secondaryLabel;
    private boolean useAltWindow;

    /**
     * Starts with the first colour selected, alpha 100 and size 15; null entries in the defaults
     * are skipped, so the list can be shorter than the defaults but never holds null.
     */
    public AntiTheftContext() {
        List<ColorOption> options = DEFAULT_COLOR_OPTIONS;
        colorOptions = new ArrayList<>(options.size());
        for (ColorOption option : options) {
            if (option != null)
                colorOptions.add(new ColorOption(option));
        }
        selectedIndex = 0;
        alpha = 100;
        size = 15;
    }

    public AntiTheftContext setText(String text) {
        this.text = text;
        return this;
    }

    public AntiTheftContext setTitle(String title) {
        this.title = title;
        return this;
    }

    public AntiTheftContext setLabels(String title, String description) {
        primaryLabel = title;
        secondaryLabel = description;
        return this;
    }

    public AntiTheftContext setUseAltWindow(boolean useAltWindow) {
        this.useAltWindow = useAltWindow;
        return this;
    }

    public AntiTheftContext setCallbackRef(WeakReference<AntiTheftCancelListener> callbackRef) {
        this.callbackRef = callbackRef;
        return this;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    /**
     * Creates a record with only its name set and appends it, so repeated calls with the same name
     * add duplicates.
     */
    public AntiTheftContext addItem(String name) {
        SelsaRaRecord item = new SelsaRaRecord();
        item.setName(name);
        items.add(item);
        return this;
    }

    /**
     * Refills the existing list instead of keeping the caller's list, so a list already returned
     * by getItems sees the new contents; a null argument throws from addAll.
     */
    public AntiTheftContext setItems(List<SelsaRaRecord> items) {
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public int[] getSpacingRange() {
        return spacingRange;
    }

    public String getTitle() {
        return title;
    }

    public AssetItem getAsset() {
        return asset;
    }

    public String getTip() {
        return tip;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public List<SelsaRaRecord> getItems() {
        return items;
    }

    public String getText() {
        return text;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Loads a saved config; a null config leaves every field unchanged. The colour picks an exact
     * match, otherwise the last selected option, otherwise the first option. Example: options
     * black (selected), white, grey and config colour white: i=0 sets option to black, i=1 matches
     * white and stops, so white becomes selected and selectedIndex becomes 1.
     */
    public AntiTheftContext applyConfig(WatermarkConfig config) {
        if (config == null) {
            return this;
        }
        setText(config.getText());
        int size = config.getSize();
        // The size must lie within sizeRange, 5 to 100 by default, with both ends included.
        Logger2.check(
                size <= getSizeRange()[1] && size >= getSizeRange()[0]
        );
        this.size = size;
        int alpha = config.getAlpha();
        // The alpha is compared with the spacing range bounds, 20 to 500 by default, and not with
        // the size range.
        Logger2.check(
                alpha <= getSpacingRange()[1] && alpha >= getSpacingRange()[0]
        );
        this.alpha = alpha;
        int color = config.getColor();
        ColorOption option = null;
        ColorOption selectOption = null;
        // without an exact colour match, fall back to the selected option (or the first one)
        for (int i = 0; i < colorOptions.size(); i++) {
            ColorOption item = colorOptions.get(i);
            if (item.getColor() == color) {
                option = colorOptions.get(i);
                break;
            }
            if (option == null) {
                option = item;
            }
            if (item.isSelected()) {
                option = item;
            }
        }
        // Finds the first option that has the chosen colour; with duplicate colours the earliest
        // one supplies the stored index.
        for (int i = 0; i < colorOptions.size(); i++) {
            ColorOption item = colorOptions.get(i);
            if (item.getColor() == option.getColor()) {
                selectOption = item;
                break;
            }
        }
        if (selectOption != null) {
            // Marks every option of the chosen colour as selected and clears all others, so
            // exactly one option stays selected when the colours are distinct.
            for (int i = 0; i < colorOptions.size(); i++) {
                ColorOption item = colorOptions.get(i);
                item.setSelected(item.getColor() == option.getColor());
            }
        }
        // selectOption is null only when colorOptions is empty, and then indexOf gives -1.
        selectedIndex = colorOptions.indexOf(selectOption);
        return this;
    }

    public AntiTheftContext setTip(String tip) {
        this.tip = tip;
        return this;
    }

    /** The PDF preview's name for setTip: the business the page is opened from (stat "page_entry"). */
    public AntiTheftContext setBiz(String biz) {
        return setTip(biz);
    }

    /** The PDF preview's name for setTag (stat "entry"). */
    public AntiTheftContext setEntry(String entry) {
        return setTag(entry);
    }

    /** The PDF preview's name for setCallbackName: how the result is delivered ("callback", "export"). */
    public AntiTheftContext setMode(String mode) {
        return setCallbackName(mode);
    }

    /** Same as setCallbackRef, for a reference to a sub-type such as AntiTheftListCallback. */
    @SuppressWarnings("unchecked")
    public AntiTheftContext setCallback(WeakReference<? extends AntiTheftCancelListener> callbackRef) {
        return setCallbackRef((WeakReference<AntiTheftCancelListener>) callbackRef);
    }

    public AntiTheftContext setAsset(AssetItem asset) {
        this.asset = asset;
        return this;
    }

    public AntiTheftContext setCallbackName(String callbackName) {
        this.callbackName = callbackName;
        return this;
    }

    public AntiTheftContext setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public AntiTheftContext setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public int[] getSizeRange() {
        return sizeRange;
    }

    public int getSize() {
        return size;
    }

    /**
     * Reads colorOptions at selectedIndex; List.get throws if that index is outside the list, for
     * example -1.
     */
    @NonNull
    public ColorOption getSelectedColor() {
        return colorOptions.get(selectedIndex);
    }

    public List<ColorOption> getColorOptions() {
        return colorOptions;
    }

    /**
     * A missing map or a missing key both count as unset; the == test works because autoboxing in
     * setFlag stores the cached Boolean.TRUE.
     */
    public boolean isFlagSet(ACTION_FLAG flag) {
        if (flagStates == null) {
            return false;
        }
        return flagStates.get(flag) == Boolean.TRUE;
    }

    /**
     * Creates the map on first write; the boolean is autoboxed through Boolean.valueOf, which
     * yields the constants isFlagSet compares against.
     */
    public void setFlag(ACTION_FLAG flag, boolean b) {
        if (flagStates == null) {
            flagStates = new HashMap<>();
        }
        flagStates.put(flag, b);
    }

    public WeakReference<AntiTheftCancelListener> getCallback() {
        return callbackRef;
    }

    /**
     * Returns an empty string when there are no items; the first record's name itself may still be
     * null.
     */
    public String getFirstItemText() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(0).getName();
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isUseAltWindow() {
        return useAltWindow;
    }

    /**
     * Each constant carries a short string that getFlag returns.
     */
    public enum ACTION_FLAG {
        CHANGE_COLOR("colour"),
        CHANGE_SIZE("size"),
        CHANGE_ALPHA("transparency"),
        CHANGE_TEXT("name");

        private final String mFlag;

        ACTION_FLAG(String s) {
            mFlag = s;
        }

        public String getFlag() {
            return mFlag;
        }
    }

    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass; the constructor copies
     * from it, so these instances are never handed out.
     */
    public static final List<ColorOption> DEFAULT_COLOR_OPTIONS = new ArrayList<ColorOption>() {{
        add(new ColorOption(Color.BLACK, false, true));
        add(new ColorOption(Color.WHITE, true, false));
        add(new ColorOption(Color.parseColor("#FC3142"), false, true));
        add(new ColorOption(Color.parseColor("#FB9300"), false, true));
        add(new ColorOption(Color.parseColor("#FED030"), false, true));
        add(new ColorOption(Color.parseColor("#53D769"), false, true));
        add(new ColorOption(Color.parseColor("#157EFB"), false, true));
        add(new ColorOption(Color.parseColor("#8947CC"), false, true));
        add(new ColorOption(Color.parseColor("#C2BFB6"), false, true));
        add(new ColorOption(Color.parseColor("#80441B"), false, true));
    }};

    // the first default colour starts out selected
    static {
        // Runs once when the class loads, after the list initializer above, because static
        // initializers run in textual order.
        for (int i = 0; i < DEFAULT_COLOR_OPTIONS.size(); i++) {
            DEFAULT_COLOR_OPTIONS.get(i).setSelected(i == 0);
        }
    }



}
