// Stand-in for the API gateway SDK's default callback (mtopsdk, the maker's, not taken from a registry): does nothing
// with the finish event; subclasses override it.
package mtopsdk.mtop.common;

public class DefaultMtopCallback implements MtopCallback.MtopFinishListener {
    @Override
    public void onFinished(MtopFinishEvent event, Object context) {
    }
}
