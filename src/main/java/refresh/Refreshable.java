package refresh;

/** A page whose list can be reloaded from its current data. */
public interface Refreshable {
    void refreshList();
}
