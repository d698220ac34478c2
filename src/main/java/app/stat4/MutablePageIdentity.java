/*
 * A PageIdentity whose page name and spm are filled in through setters after construction. Both
 * stay null until they are set.
 */
package app.stat4;

public class MutablePageIdentity implements PageIdentity {
    private String pageName;
    private String spm;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSpm() {
        return spm;
    }
}
