package com.belnotec.adversdk.strategy.impl.config;

/**
 * Setters return this for chaining. The values array is stored and returned as is, without
 * copying.
 */
public class AlnoLixRequest {
    private String key;
    private String[] values;

    public String[] getValues() {
        return this.values;
    }

    public String getKey() {
        return this.key;
    }

    public AlnoLixRequest setValues(String[] values) {
        this.values = values;
        return this;
    }

    public AlnoLixRequest setKey(String key) {
        this.key = key;
        return this;
    }

    /** The business code the strategy config is asked for: same as getKey. */
    public String getBusinessCode() {
        return getKey();
    }

    /** The ad codes (slot ids) asked for: same as getValues. */
    public String[] getAdCodes() {
        return getValues();
    }

    /** Same as setKey. */
    public AlnoLixRequest setBusiness(String business) {
        return setKey(business);
    }

    /** Same as setKey. */
    public AlnoLixRequest setSceneId(String sceneId) {
        return setKey(sceneId);
    }

    /** Same as setValues. */
    public AlnoLixRequest setSlotIds(String[] slotIds) {
        return setValues(slotIds);
    }

    /** Same as setValues. */
    public AlnoLixRequest setCodeIds(String[] codeIds) {
        return setValues(codeIds);
    }

    /** One slot id (AdPreloadUtil's novel request): the same as setSlotIds with a single entry. */
    public AlnoLixRequest setSlotId(String slotId) {
        return setSlotIds(new String[]{slotId});
    }
}
