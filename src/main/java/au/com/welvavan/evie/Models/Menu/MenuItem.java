package au.com.welvavan.evie.Models.Menu;

/**
 * A menu row: its title and the template code it opens; rows sort by title.
 */
public class MenuItem implements Comparable<MenuItem> {
    public String title;
    public int code;

    public int compareTo(MenuItem other) {
        // String.valueOf makes a null title sort as the text "null".
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
    }
}
