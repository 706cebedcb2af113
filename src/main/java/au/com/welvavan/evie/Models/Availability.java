/*
 * Lets implementers report, through one method, whether they are available.
 */
package au.com.welvavan.evie.Models;

public interface Availability {

    boolean isAvailable();
}
