/*
 * Plain data holder with public fields and no behaviour.
 */
package au.com.welvavan.evie.Models;

public class ProjectSettings {
    public String name;
    public String type;
    public String iconName;
    public String description;
    public String url;
    public boolean enabled;
}
