/*
 * Expected processing for one result image, which ResultVerifier compares against the image's EXIF
 * entries: filter genre, handwriting and watermark removal, auto crop, auto rotate and padding.
 * The skipped flag leaves the image out of those checks.
 */
package scan.verify;

public class ImageExpectation {

    public boolean watermark;//去水印
    public boolean handwriting;//去笔迹
    public String genre;//滤镜

    public boolean skipped;

    public boolean autoCrop;
    public boolean autoRotate;
    public boolean padding;

    public ImageExpectation(ImageExpectation expectation) {
        this.watermark = expectation.watermark;
        this.handwriting = expectation.handwriting;
        this.genre = expectation.genre;
        this.skipped = expectation.skipped;

        this.autoCrop = expectation.autoCrop;
        this.autoRotate = expectation.autoRotate;
        this.padding = expectation.padding;

    }

    public ImageExpectation() {
    }
}
