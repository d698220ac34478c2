package guidewidget;

/** Presenter of a GuideWidget: built over the widget it drives. */
public class GuideWidgetPresenter {
    private final GuideWidget widget;

    public GuideWidgetPresenter(GuideWidget widget) {
        this.widget = widget;
    }
}
