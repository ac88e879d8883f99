/*
 * min works as the upper bound and max as the lower bound. clamp raises a size to at least max and
 * then cuts it to at most min, so min wins when the bounds cross. A new range takes its upper
 * bound from the constructor size and a lower bound of zero. updateMax raises the lower bound only
 * to values strictly between the two bounds, while addOffset shifts it with no check. The getters
 * and setMax build new Size objects.
 */
package app.ui.controls;

import app.ui.input.Size;

public class SizeRange {
    private Size min;
    private Size max;

    public SizeRange(Size size) {
        this.min = new Size(size.width, size.height);
        this.max = new Size(0, 0);
    }

    public Size getMin() {
        return new Size(min.width, min.height);

    }

    public void setMax(Size max) {
        this.max = new Size(max.width, max.height);
    }

    public Size getMax() {
        return new Size(max.width, max.height);
    }

    public void updateMax(Size size) {
        if (size.width > max.width && size.width < min.width) {
            this.max.width = size.width;
        }
        if (size.height > max.height && size.height < min.height) {
            this.max.height = size.height;
        }
    }

    public Size clamp(Size size) {
        Size result = new Size(size.width, size.height);
        // With min 100×50 and max 20×10, a size of 10×80 becomes 20×50.
        if (result.width < max.width)
            result.width = max.width;
        if (result.height < max.height)
            result.height = max.height;


        if (result.width > min.width)
            result.width = min.width;
        if (result.height > min.height)
            result.height = min.height;
        return result;
    }

    /**
     * Raises the lower bound by the offset.
     */
    public void addOffset(Size offset) {
        this.max.width += offset.width;
        this.max.height += offset.height;
    }

    /**
     * An axis counts as fixed when both bounds are equal, so clamp can only return that one value
     * on it.
     */
    public boolean isHeightFixed() {
        return max.height == min.height;
    }

    public boolean isWidthFixed() {
        return max.width == min.width;
    }
}
