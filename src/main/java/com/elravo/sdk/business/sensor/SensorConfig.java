/*
 * Holds which rotation axis to watch and its degree threshold.
 */
package com.elravo.sdk.business.sensor;

public class SensorConfig {
    public int type;
    public int threshold;

}
