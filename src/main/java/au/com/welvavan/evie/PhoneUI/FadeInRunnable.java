/*
 * Runnable that calls fadeIn on its owning fragment when run; prepareFadeIn posts it after a
 * delay.
 */
package au.com.welvavan.evie.PhoneUI;

class FadeInRunnable implements Runnable 
{
	final PhoneMenuFragment owner;
	FadeInRunnable(PhoneMenuFragment owner) { this.owner = owner; }
	@Override
	public void run() {
	    owner.fadeIn();
	}
}
