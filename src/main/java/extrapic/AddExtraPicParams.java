package extrapic;

/**
 * A web result page asking the camera for more pictures: which web view to report back to and how
 * many pictures it already holds (they count against the shooting limit).
 */
public class AddExtraPicParams {

    public int webViewId;

    public int count;
}
