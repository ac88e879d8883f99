/*
 * Empty interface used only as a type tag.
 */
package app.ui.input;

public interface Marker {
}
