package app.serial.descriptor;

/**
 * Kind of a {@link SerialDescriptor}: which shape of value it describes (class, list, map, object ...). Each kind is a
 * singleton subclass such as {@link StructureKind.CLASS}; it prints as its class name, and kinds hash by that name.
 */
public abstract class SerialKind {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
