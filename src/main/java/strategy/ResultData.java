package strategy;

import java.util.List;

import paper.task.ShapeData;

/**
 * One result a result strategy loads for the camera result window: its id, the recognized text, the image to
 * show (path, with its decode flag), the shapes drawn over it and the bridge result with its code.
 */
public class ResultData {

    private String id;
    private String text;
    private String imageSource;
    private boolean imageExtra;
    private List<ShapeData> shapes;
    private String result;
    private int code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    /** Passed to the bitmap load with the image source: decode with RGB_565. */
    public boolean getImageExtra() {
        return imageExtra;
    }

    public void setImageExtra(boolean imageExtra) {
        this.imageExtra = imageExtra;
    }

    public List<ShapeData> getShapes() {
        return shapes;
    }

    public void setShapes(List<ShapeData> shapes) {
        this.shapes = shapes;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
