/*
 * One query, isReady, through which implementers report whether they are ready.
 */
package au.com.welvavan.evie.Models;

public interface Readiness
{
	boolean isReady();
}
