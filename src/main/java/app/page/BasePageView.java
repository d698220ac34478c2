/*
 * Empty defaults for every PageView method except asView; goBack returns false.
 */
package app.page;

public abstract class BasePageView implements PageView {

    @Override
    public void setupView(Page... args) {
    }


    @Override
    public void setPresenter(BasePagePresenter presenter) {
    }

    @Override
    public boolean goBack() {
        return false;
    }
}
