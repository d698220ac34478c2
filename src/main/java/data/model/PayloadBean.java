/*
 * A plain data holder for a title, subtitle, URL, free-form extras and a source, each null until
 * assigned.
 */
package data.model;

import java.util.Map;

public class PayloadBean {

    public String title = null;
    public String subtitle = null;
    public String url = null;
    public Map<String, Object> extras = null;
    public String source = null;
}
