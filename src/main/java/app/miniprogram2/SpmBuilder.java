package app.miniprogram2;

/**
 * Builds spm strings of the form "a2s0k.page.block.item".
 */
public class SpmBuilder {

    /**
     * For example, ("miniprogram_container", "ad", "click") gives
     * "a2s0k.miniprogram_container.ad.click".
     */
    public static String buildSpm(String page, String block, String item) {
        return "a2s0k" + '.' + page + '.' + block + '.' + item;
    }
}
