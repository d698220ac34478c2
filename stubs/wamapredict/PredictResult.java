// Stand-in for the maker's on-device ML engine (not served by any registry): one prediction's scene, score, output
// data, tracking extras and the view the engine proposes to show.
package wamapredict;

import java.util.Map;

import wamaview.WamaView;

public class PredictResult {
    private final String scene;
    private final float score;
    private final Map<String, Object> data;
    private final Map<String, Object> extra;
    private final WamaView wamaView;

    public PredictResult(String scene, float score, Map<String, Object> data, Map<String, Object> extra,
                         WamaView wamaView) {
        this.scene = scene;
        this.score = score;
        this.data = data;
        this.extra = extra;
        this.wamaView = wamaView;
    }

    public String getScene() {
        return scene;
    }

    public float getScore() {
        return score;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public WamaView getWamaView() {
        return wamaView;
    }

    @Override
    public String toString() {
        return "{scene=" + scene + ", score=" + score + ", data=" + data + ", extra=" + extra + "}";
    }
}
