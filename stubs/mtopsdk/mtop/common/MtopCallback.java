// Stand-in for the API gateway SDK's callbacks (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
