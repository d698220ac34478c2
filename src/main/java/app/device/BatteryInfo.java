/*
 * Plain holder of battery readings. Each numeric field starts at -1 to mark a value not yet read,
 * present defaults to true and technology to empty, and toString prints every field by name.
 */
package app.device;

public class BatteryInfo {
    public int status      = -1;
    public int health      = -1;
    public boolean present = true;
    public int    level    = -1;
    public int    scale    = -1;
    public int    plugged  = -1;
    public int    voltage  = -1;
    public int    temperature = -1;
    public String technology = "";

    @Override
    public String toString() {
        return "BatteryInfo{" +
                "status=" + status +
                ", health=" + health +
                ", present=" + present +
                ", level=" + level +
                ", scale=" + scale +
                ", plugged=" + plugged +
                ", voltage=" + voltage +
                ", temperature=" + temperature +
                ", technology='" + technology + '\'' +
                '}';
    }
}
