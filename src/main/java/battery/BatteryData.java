package battery;

/**
 * Battery state carried by the battery-changed notification; -1 means not read.
 */
public class BatteryData {
    public int status = -1;
    public int health = -1;
    public boolean present = true;
    public int level = -1;
    public int scale = -1;
    public int plugged = -1;
    public int voltage = -1;
    public int temperature = -1;
    public String technology = "";
}
