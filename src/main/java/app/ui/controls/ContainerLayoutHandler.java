package app.ui.controls;

/**
 * Snap handler that acts only on filled containers with vertical set. Slot width is the first
 * child's width plus the gap, so all children are treated as that width.
 */
class ContainerLayoutHandler implements app.ui.input.TripleHandler {
	final Container source;
	final Container target;

	ContainerLayoutHandler(Container source,Container target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public void onTriple(app.ui.input.ScrollLayout scrollLayout,app.ui.input.Point2D velocity,app.ui.input.Point2D targetOffset) {
		if (this.target.isFilled() && this.target.isVertical()) {
			if (this.target.getChildren().count() > 0) {
				PageContainer child = (PageContainer)this.target.getChildren().at(0);
				float child_gap = this.target.getGap();
				float slot_width = child.getWidth() + child_gap;
				float current_offset = scrollLayout.getContentOffset().x;
				// Rounds up to a slot boundary when targetOffset.x is past the current offset, otherwise
				// rounds down. For example, width 100, gap 10 and offset 250 rounding up give
				// ceil(250/110)*110 = 330.
				float chopped = targetOffset.x > current_offset ? app.ui.input.MathUtil.ceil(current_offset / slot_width) : app.ui.input.MathUtil.floor(current_offset / slot_width);
				chopped *= slot_width;
				if (chopped < 0) {
					chopped = 0;
				}
				// Clamped to the range 0 to content size minus viewport size.
				float max_neg = scrollLayout.getContentSize().width - scrollLayout.getFrameSize().width;
				if (chopped > max_neg) {
					// Content narrower than the viewport gives a negative bound; the offset stays 0.
					chopped = max_neg > 0 ? max_neg : 0;
				}
				targetOffset.x = current_offset;
				scrollLayout.scrollToPoint(new app.ui.input.Point2D(chopped,0),true);
			}
		}
	}
}
