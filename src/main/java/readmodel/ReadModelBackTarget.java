package readmodel;

import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPanel;

/**
 * The read-mode panel's back listener: the panel's back button leaves read mode through the
 * controller held here.
 */
public class ReadModelBackTarget implements ReadModelSettingPanel.OnBackClickListener {

    public final ReadModelController controller;

    public ReadModelBackTarget(ReadModelController controller) {
        this.controller = controller;
    }
}
