/*
 * Plain data holder for a planet's display and identity fields; its strings and lists start empty
 * rather than null.
 */
package app.publish.model;

import java.util.ArrayList;

public class PlanetInfo {
    public String description = "";
    public long id;
    public String name = "";
    public ArrayList<String> tags = new ArrayList<>();
    public String url = "";
    public String planetId = "";
    public String title = "";
    public String avatar = "";
    public long heat;
    public ArrayList<String> recentFollowAvatars = new ArrayList<>();
}
