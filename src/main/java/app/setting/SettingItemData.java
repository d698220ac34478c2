/*
 * Mutable holder for one settings row: id, texts, icon, value, hint, badge, enabled flag, view
 * type, action and scene. SettingItemViewBuilder picks a view class from the type and reads the
 * other fields, and the built view keeps this object. Three accessor pairs are second names that
 * forward to the main ones, so either name reads and writes the same field.
 */
package app.setting;

public class SettingItemData {
    private int id;
    private String title;
    private String subtitle;
    private String icon;
    private String value;
    private String hint;
    /**
     * Rows start enabled; the builder reads this only when it has no provider.
     */
    private boolean enabled = true;
    /**
     * Chooses the row's view class in SettingItemViewBuilder.buildItems. The default 0 selects
     * BooleanSettingItemView, and codes without a case produce no view.
     */
    private byte type;
    /**
     * refreshVisibility makes a row's view visible only when this is non-null.
     */
    private ActionHandler action;
    private SceneInfoHolder scene;
    private String badge;

    public String getHint() {
        return this.hint;
    }

    public SceneInfoHolder getScene() {
        return this.scene;
    }

    public int getId() {
        return this.id;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public byte getType() {
        return this.type;
    }

    public String getBadge() {
        return this.badge;
    }

    public String getValue() {
        return this.value;
    }

    public ActionHandler getAction() {
        return this.action;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScene(SceneInfoHolder sceneInfoHolder) {
        this.scene = sceneInfoHolder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAction(ActionHandler actionHandler) {
        this.action = actionHandler;
    }

    /**
     * Same field as type, so setViewType((byte) 7) makes getType() return 7.
     */
    public byte getViewType() {
        return getType();
    }

    public void setViewType(byte viewType) {
        setType(viewType);
    }

    public boolean getEnable() {
        return isEnabled();
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public String getSubTitle() {
        return getSubtitle();
    }

    public void setSubTitle(String subTitle) {
        setSubtitle(subTitle);
    }

    /**
     * ActionHandler and SceneInfoHolder declare no methods.
     */
    public interface ActionHandler {
    }

    public interface SceneInfoHolder {
    }

    public interface ChangeListener {
        void onChanged();
    }
}
