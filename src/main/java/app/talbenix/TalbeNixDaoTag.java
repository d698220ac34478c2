package app.talbenix;

/**
 * Parameter type of the TalbeNixDao constructor. The singleton passes null.
 */
public final class TalbeNixDaoTag {
}
