/*
 * Callback that takes a single int.
 */
package app.ui.input;

public interface IntCallback {
    void accept(int arg);
}
