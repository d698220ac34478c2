/*
 * Mutable settings holder; every field stays null until assigned.
 */
package model2;

import lifecycle2.Lifecycle2;

public class Settings2 {
    public Lifecycle2 options = null;
    public Integer width = null;
    public Integer height = null;
}
