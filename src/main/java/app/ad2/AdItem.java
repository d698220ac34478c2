package app.ad2;

import java.util.HashMap;

/**
 * Base item that carries an ad id.
 */
public abstract class AdItem {
    private String adId;

    public AdItem() {
        // The map is created and discarded; an AdItem keeps only its ad id.
        new HashMap<>();
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
