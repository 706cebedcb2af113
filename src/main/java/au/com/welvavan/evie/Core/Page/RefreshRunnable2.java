/*
 * Runnable whose only work is to call buildButtons on its AboutPage.
 */
package au.com.welvavan.evie.Core.Page;

class RefreshRunnable2 implements Runnable {
    final AboutPage owner;

    RefreshRunnable2(AboutPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.buildButtons();
    }
}
