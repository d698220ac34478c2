/*
 * Holds descriptive metadata for a bundle as plain strings on top of the inherited
 * UCacheBundleInfo state: name, path, package, author, title, size, icon, description, URL and
 * version. Each field has a getter and a setter that read or write it directly. Nothing is
 * validated, converted or defaulted, so a field that was never set reads back as null. Setting a
 * field here touches only this subclass's copy and leaves the inherited state unchanged.
 */
package app.bundle;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

public class BundleInfo extends UCacheBundleInfo {
    private String bundleName;
    private String bundlePath;
    private String packageName;
    private String bundleAuthor;
    private String bundleTitle;
    /**
     * Size is stored as text. No unit or number format is enforced, so callers that compare sizes
     * must parse the value themselves.
     */
    private String bundleSize;
    private String bundleIcon;
    private String bundleDesc;
    private String bundleUrl;
    /**
     * Version is also free text, and nothing here orders or compares versions.
     */
    private String bundleVersion;

    public String getBundleTitle() {
        return this.bundleTitle;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleAuthor() {
        return bundleAuthor;
    }

    public String getBundleDesc() {
        return bundleDesc;
    }

    public String getBundleSize() {
        return bundleSize;
    }

    public String getBundleIcon() {
        return bundleIcon;
    }

    public void setBundleTitle(String bundleTitle) {
        this.bundleTitle = bundleTitle;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleAuthor(String bundleAuthor) {
        this.bundleAuthor = bundleAuthor;
    }

    public void setBundleDesc(String bundleDesc) {
        this.bundleDesc = bundleDesc;
    }

    public void setBundleSize(String bundleSize) {
        this.bundleSize = bundleSize;
    }

    public void setBundleIcon(String bundleIcon) {
        this.bundleIcon = bundleIcon;
    }

}
