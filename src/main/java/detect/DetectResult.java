package detect;

import app.scan3.ScanExtras;

import java.util.List;

/**
 * What a paint-remover run hands back to its caller: the items it produced and whether it
 * succeeded (it did when it produced any item, unless marked otherwise).
 */
public class DetectResult {

    private List<DetectItem> items;
    private Boolean success;
    private ScanExtras extras;
    private boolean costShown;
    private boolean needsCost;

    public List<DetectItem> getItems() {
        return items;
    }

    public void setItems(List<DetectItem> items) {
        this.items = items;
    }

    public boolean isSuccess() {
        if (success != null) {
            return success;
        }
        return items != null && !items.isEmpty();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ScanExtras getExtras() {
        return extras;
    }

    public void setExtras(ScanExtras extras) {
        this.extras = extras;
    }

    public boolean isCostShown() {
        return costShown;
    }

    public void setCostShown(boolean costShown) {
        this.costShown = costShown;
    }

    public boolean isNeedsCost() {
        return needsCost;
    }

    public void setNeedsCost(boolean needsCost) {
        this.needsCost = needsCost;
    }
}
