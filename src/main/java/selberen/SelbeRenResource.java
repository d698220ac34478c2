/*
 * Plain holder for one bundle resource's name, path and type; type starts as an empty string while
 * name and path start null until set.
 */
package selberen;

public class SelbeRenResource {
    private String path;
    private String type = "";
    private String name;
    
    public String getPath() {
        return path;
    }
    
    public String getName() {
        return name;
    }
    
    public String getType() {
        return type;
    }
    
    public void setName(String value) {
        this.name = value;
    }
    
    public void setPath(String value) {
        this.path = value;
    }
    
    public void setType(String value) {
        this.type = value;
    }
}
