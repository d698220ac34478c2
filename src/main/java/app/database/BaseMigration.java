package app.database;

/**
 * Description: Gives an empty default for {@link #prepare()}.
 */
public abstract class BaseMigration implements Migration {

    /**
     * Subclasses that need no preparation inherit this no-op.
     */
    @Override
    public void prepare() {
    }
}
