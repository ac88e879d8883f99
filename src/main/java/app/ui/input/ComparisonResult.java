package app.ui.input;

/**
 * Result of comparing two values.
 */

public enum ComparisonResult {
    /**
     * Ordinals run 0, 1, 2 from ascending to descending; reordering changes them.
     */
    NSOrderedAscending,
    NSOrderedSame,
    NSOrderedDescending,
}
