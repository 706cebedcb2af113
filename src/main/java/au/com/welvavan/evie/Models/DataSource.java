/*
 * Contract for a reloadable source exposing a loaded flag and string data.
 */
package au.com.welvavan.evie.Models;

public interface DataSource {
    boolean isLoaded();
    void reload();
    String getData();
}
