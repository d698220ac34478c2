package devsetting;

/**
 * An entry of the developer menu: a group, an item or an action.
 */
public interface DevMenuProvider {
}
