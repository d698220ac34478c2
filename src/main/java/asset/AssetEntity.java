package asset;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.veltatix.editor.common.asset.bean.AssetInfo;

/**
 * The type Asset entity.
 */
@Entity
public class AssetEntity {
    /**
     * Java initialises this key with a fixed default, so any entity saved without setAssetId
     * shares that key. A second such insert aborts.
     */
    @PrimaryKey
    @NonNull
    private String id = "123456789";
    private String name;
    /**
     * A type of -1 marks an entity whose type has not been set from a model or row.
     */
    private int type = -1;
    private String packageId;
    private String assetPath;
    private String licPath;
    private String coverPath;
    private int version;
    private int supportedAspectRatio;
    /**
     * This field is public with no accessors, and both the DAO and updateFrom read and write it
     * directly.
     */
    public int defaultAspectRatio;
    private int ratioFlag;
    private int isPostPackage;
    private String extended;

    public String getAssetPath() {
        return assetPath;
    }

    /**
     * Gets cover path.
     *
     * @return the cover path
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Gets extended.
     *
     * @return the extended
     */
    public String getExtended() {
        return extended;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    @NonNull
    public String getAssetId() {
        return id;
    }

    /**
     * Gets is post package.
     *
     * @return the is post package
     */
    public int getPostPackage() {
        return isPostPackage;
    }

    /**
     * Gets lic path.
     *
     * @return the lic path
     */
    public String getLicPath() {
        return licPath;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets package id.
     *
     * @return the package id
     */
    @NonNull
    public String getPackageId() {
        return packageId;
    }

    /**
     * Gets ratio flag.
     *
     * @return the ratio flag
     */
    public int getRatioFlag() {
        return ratioFlag;
    }

    /**
     * Gets supported aspect ratio.
     *
     * @return the supported aspect ratio
     */
    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets asset path.
     *
     * @param assetPath the asset path
     */
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    /**
     * Sets cover path.
     *
     * @param coverPath the cover path
     */
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Sets extended.
     *
     * @param extended the extended
     */
    public void setExtended(String extended) {
        this.extended = extended;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setAssetId(@NonNull String id) {
        this.id = id;
    }

    /**
     * Sets post package.
     *
     * @param postPackage the is post package
     */
    public void setPostPackage(int postPackage) {
        this.isPostPackage = postPackage;
    }

    /**
     * Sets lic path.
     *
     * @param licPath the lic path
     */
    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets package id.
     *
     * @param packageId the package id
     */
    public void setPackageId(@NonNull String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String toString() {
        return "AssetEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", packageId='" + packageId + '\'' +
                ", assetPath='" + assetPath + '\'' +
                ", licPath='" + licPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", version=" + version +
                ", supportedAspectRatio=" + supportedAspectRatio +
                ", defaultAspectRatio=" + defaultAspectRatio +
                ", ratioFlag=" + ratioFlag +
                ", isPostPackage=" + isPostPackage +
                ", extended='" + extended + '\'' +
                '}';
    }

    /**
     * Sets ratio flag.
     *
     * @param ratioFlag the ratio flag
     */
    public void setRatioFlag(int ratioFlag) {
        this.ratioFlag = ratioFlag;
    }

    /**
     * Sets supported aspect ratio.
     *
     * @param supportedAspectRatio the supported aspect ratio
     */
    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Copies the model's fields into this entity and returns it so calls can be chained. The
     * extended field is not touched, so any value it already holds survives the copy.
     */
    public AssetEntity updateFrom(AssetInfo model) {
        // The id is replaced too, so reusing one entity for another model changes which row a
        // later update or delete targets.
        id = model.getId();
        name = model.getName();
        type = model.getType();
        packageId = model.getPackageId();
        version = model.getVersion();
        supportedAspectRatio = model.getSupportedAspectRatio();
        assetPath = model.getAssetPath();
        coverPath = model.getCoverPath();
        ratioFlag = model.getRatioFlag();
        defaultAspectRatio = model.getDefaultAspectRatio();
        isPostPackage = model.isPostPackage();
        licPath = model.getLicPath();
        return this;
    }
}
