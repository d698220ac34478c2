package capacity;

/**
 * The type of CapacityStateManager's constructor argument. The manager never calls it (its only
 * instance is made with null), so no member is declared.
 */
public interface AIGen2CollapseClickListener {
}
