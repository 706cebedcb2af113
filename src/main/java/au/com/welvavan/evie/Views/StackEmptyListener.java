/*
 * Called by FragmentStackView when popping its last frame leaves it empty.
 */
package au.com.welvavan.evie.Views;

public interface StackEmptyListener {
    void onStackEmpty();
}
