/*
 * Result view model that also carries the biz id; its setter returns this for chaining.
 */
package app.counting;

import webresult.WebResultViewModel;

public class CountingPostInfo extends WebResultViewModel {
    private String biz;

    public String getBiz() {
        return biz;
    }

    public CountingPostInfo setBiz(String biz) {
        this.biz = biz;
        return this;
    }
}
