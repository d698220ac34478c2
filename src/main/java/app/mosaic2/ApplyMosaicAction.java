/*
 * Undoable record that a mosaic image layer was inserted into the composition named by the target
 * id at a child index. Its filter recorder is what MosaicActionHandler passes to the filter
 * pipeline.
 */
package app.mosaic2;

import com.bririlin.lorlatro.layers.ImageLayer2;

import imageedit.FilterRecorder;

import layer.action.EditAction;

public class ApplyMosaicAction extends EditAction {

    private final FilterRecorder source;

    public ApplyMosaicAction(ImageLayer2 layer, String targetId , int index,FilterRecorder source) {
        super(layer,targetId,index);
        this.source = source;
    }


    @Override
    public String describe() {
        return "ApplyMosaicAction:"+getLayer().getUniqueId();
    }

    public FilterRecorder getSource() {
        return source;
    }
}
