/*
 * Immutable entry for one editor toolbar tool: its tool type, name and index, set once in the
 * constructor and only read afterwards.
 */
package editor.tool;

import com.bririlin.qieditorui.toolbar.QIToolType;

public class EditorToolItem {
    private final String name;
    private final QIToolType toolType;
    private final int index;

    public EditorToolItem(QIToolType toolType, String name, int index) {
        this.name = name;
        this.toolType = toolType;
        this.index = index;
    }


    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public QIToolType getToolType() {
        return toolType;
    }
}
