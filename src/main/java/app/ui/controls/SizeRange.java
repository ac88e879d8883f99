package app.ui.controls;

import app.ui.input.Size;

/**
 * clamp raises values to max and then lowers them to min, so min acts as the upper bound and max
 * as the lower; min wins if they conflict. The lower bound starts at 0.
 */
public class SizeRange {
    private Size min;
    private Size max;

    public SizeRange(Size size) {
        this.min = new Size(size.size, size.height);
        this.max = new Size(0, 0);
    }

    public Size getMin() {
        return new Size(min.size, min.height);

    }

    public void setMax(Size max) {
        this.max = new Size(max.size, max.height);
    }

    public Size getMax() {
        return new Size(max.size, max.height);
    }

    /**
     * The lower bound is raised only to a value strictly between the current lower and upper
     * bounds; other values are ignored.
     */
    public void updateMax(Size size) {
        if (size.size > max.size && size.size < min.size) {
            this.max.size = size.size;
        }
        if (size.height > max.height && size.height < min.height) {
            this.max.height = size.height;
        }
    }

    /**
     * Upper 200x100 and lower 50x0 turn 300x20 into 200x20.
     */
    public Size clamp(Size size) {
        Size result = new Size(size.size, size.height);
        if (result.size < max.size)
            result.size = max.size;
        if (result.height < max.height)
            result.height = max.height;


        if (result.size > min.size)
            result.size = min.size;
        if (result.height > min.height)
            result.height = min.height;
        return result;
    }

    public boolean isHeightFixed() {
        return max.height == min.height;
    }

    public boolean isWidthFixed() {
        return max.size == min.size;
    }
}
