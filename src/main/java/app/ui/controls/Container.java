/*
 * Lays out child page containers in one scrolling row or column inside a ScrollLayout, with a
 * separator view before the first child and after each child. When vertical is true children
 * advance along x, otherwise along y. Adding a child only records it; applyOffset then sizes and
 * places each child and separator, and sets the viewport and the scroll content size.
 * scrollToIndex and getFirstVisibleIndex rebuild offsets from the same sums of gap and child size,
 * and scroll and snap events from the ScrollLayout go to ChildrenNotifier and
 * ContainerLayoutHandler.
 */
package app.ui.controls;

public class Container extends PageContainer {
	private float scale;
	/**
	 * A negative value (the default) leaves it unset; otherwise applyOffset uses it in place of
	 * the lower bound's width in vertical mode, or its height otherwise.
	 */
	private float minSize;
	/**
	 * Negative means no cap; otherwise applyOffset caps the other dimension with it, both for the
	 * strip and for its children's upper bound.
	 */
	private float maxSize;
	/**
	 * Leading separator at offset 0; removeChildren keeps it.
	 */
	private app.ui.input.ViewContainer transform;
	/**
	 * Kept parallel with childTransforms: separator i follows child i, so both lists are inserted
	 * into and cleared together.
	 */
	private app.ui.input.SafeList children;
	private app.ui.input.SafeList childTransforms;
	private app.ui.input.ScrollLayout container;
	private boolean vertical;
	private float gap;
	private app.ui.input.ColorValue spacing;
	/**
	 * Notified with this container on every scroll event.
	 */
	private app.ui.input.SafeList listeners;
	private boolean filled;

	final float getGap() {
		return this.gap;
	}

	final app.ui.input.SafeList getListeners() {
		return this.listeners;
	}

	final boolean isVertical() {
		return this.vertical;
	}

	final boolean isFilled() {
		return this.filled;
	}

	/**
	 * Frames a separator at the given offset, gap thick along the scroll axis and as long as the
	 * scroll frame across, and returns the gap so callers can advance their running offset.
	 */
	private float placeItem(app.ui.input.ViewContainer item,float size) {
		item.setFrame(this.vertical ? new app.ui.input.ViewState(size,0.0f,this.gap,this.container.getFrameSize().height) : new app.ui.input.ViewState(0.0f,size,this.container.getFrameSize().width,this.gap));
		item.setBackgroundColor(this.spacing);
		return this.gap;
	}

	private LayoutContainer addControlContainer(LayoutContainer.ControlContainerType typeValue,app.ui.input.Text title) {
		return this.addControlContainer(typeValue,title,(PageContainer)null);
	}

	/**
	 * A null referer appends; otherwise the child goes just after it, and its separator takes the
	 * same index. Positions come later from applyOffset.
	 */
	private void insertChild(PageContainer child,PageContainer referer) {
		int index = this.children.count();
		if (referer != null) {
			index = this.children.indexOf(referer) + 1;
		}
		this.children.insert(child,index);
		this.container.addChild(child.getLayer());
		app.ui.input.ViewContainer transform = new app.ui.input.ViewContainer();
		transform.setBackgroundColor(this.spacing);
		this.childTransforms.insert(transform,index);
		this.container.addChild(transform);
	}

	final app.ui.input.SafeList getChildren() {
		return this.children;
	}

	/**
	 * The new container shares this container's listener and is registered with it, but gets no
	 * position until the next layout pass.
	 */
	public LayoutContainer addControlContainer(LayoutContainer.ControlContainerType typeValue,app.ui.input.Text title,PageContainer referer) {
		LayoutContainer result = new LayoutContainer();
		result.setName(title);
		result.setContainerListener(this.getContainerListener());
		result.setControlContainerType(typeValue);
		result.setPlacement(LayoutContainer.Placement.PLACEMENT_FROM_TOP_LEFT);
		this.insertChild(result,referer);
		this.getContainerListener().addContainer(result);
		return result;
	}

	public DirectionalLayout addLayout(DirectionalLayout.LayoutDirection directionValue) {
		return this.addLayout(directionValue,new app.ui.input.Text(""));
	}

	public DirectionalLayout addLayout(DirectionalLayout.LayoutDirection directionValue,app.ui.input.Text title) {
		return this.addLayout(directionValue,title,(PageContainer)null);
	}

	public DirectionalLayout addLayout(DirectionalLayout.LayoutDirection directionValue,app.ui.input.Text title,PageContainer referer) {
		DirectionalLayout result = new DirectionalLayout();
		result.setName(title);
		result.setContainerListener(this.getContainerListener());
		result.setDirection(directionValue);
		this.insertChild(result,referer);
		this.getContainerListener().addContainer(result);
		return result;
	}

	public void scrollToIndex (int index) {
		this.scrollToIndex(index,false);
	}

	/**
	 * The offset is one gap plus each earlier child's size and a gap: widths 100 and gap 10 give
	 * 230 for index 2. An empty strip scrolls to 0, and flag is passed to scrollToPoint.
	 */
	public void scrollToIndex (int index,boolean flag) {
		float offset;
		int count = this.children.count();
		float acc_size = 0;
		acc_size += this.gap;
		if (count > 0) {
			float temp_size;
			if (this.vertical) {
				for (int i=0;i < index && i < count;i += 1) {
					PageContainer prev = (PageContainer)this.children.at(i);
					temp_size = acc_size + prev.getWidth();
					temp_size += this.gap;
					acc_size = temp_size;
				}
				offset = acc_size;
				// Caps the offset at the content size minus the larger of the frame and the last
				// child's slot: content 340, frame 200 and slot 110 cap 230 at 140.
				if (count > 0) {
					PageContainer last_child = (PageContainer)this.children.at(count - 1);
					float last_size = this.gap + last_child.getWidth();
					float target_offset = this.container.getContentSize().width - last_size;
					if (this.container.getFrameSize().width > last_size) {
						target_offset -= this.container.getFrameSize().width - last_size;
					}
					if (offset > target_offset) {
						offset = target_offset;
					}
				}
			} else {
				for (int i=0;i < index && i < count;i += 1) {
					PageContainer prev = (PageContainer)this.children.at(i);
					temp_size = acc_size + prev.getHeight();
					temp_size += this.gap;
					acc_size = temp_size;
				}
				offset = acc_size;
				if (count > 0) {
					PageContainer last_child = (PageContainer)this.children.at(count - 1);
					float last_size = this.gap + last_child.getHeight();
					float target_offset = this.container.getContentSize().height - last_size;
					if (this.container.getFrameSize().height > last_size) {
						target_offset -= this.container.getFrameSize().height - last_size;
					}
					if (offset > target_offset) {
						offset = target_offset;
					}
				}
			}
		} else {
			offset = 0;
		}
		app.ui.input.Point2D offsetPoint = null;
		if (this.vertical) {
			offsetPoint = new app.ui.input.Point2D(offset,0);
		} else {
			offsetPoint = new app.ui.input.Point2D(0,offset);
		}
		this.container.scrollToPoint(offsetPoint,flag);
	}

	/**
	 * Lays out the strip in two passes. The working size starts at the range's lower bound; in
	 * vertical mode a set minSize replaces its width, scale multiplies the width, and a set
	 * maxSize no larger than the height replaces it, with the axes swapped otherwise.
	 */
	@Override
	public void applyOffset (SizeRange offset) {
		super.applyOffset(offset);
		float acc_size = 0;
		int count = this.children.count();
		// This local shadows the maxSize field and collects the strip's measured size.
		app.ui.input.Size maxSize = new app.ui.input.Size(0,0);
		app.ui.input.Size newSize = offset.getMin();
		if (this.isVertical()) {
			if (this.minSize >= 0) {
				newSize.width = this.minSize;
			}
			newSize.width *= this.scale;
			if (this.maxSize >= 0 && this.maxSize <= newSize.height) {
				newSize.height = this.maxSize;
			}
		} else {
			if (this.minSize >= 0) {
				newSize.height = this.minSize;
			}
			newSize.height *= this.scale;
			if (this.maxSize >= 0 && this.maxSize <= newSize.width) {
				newSize.width = this.maxSize;
			}
		}
		if (count > 0) {
			app.ui.input.Size childSize = null;
			// The first child thus starts one gap in.
			acc_size += this.placeItem(this.transform,acc_size);
			// When filled, children get the working size less one gap at each edge on one side,
			// and the strip measures the full working size there; otherwise one side is 999999.
			childSize = new app.ui.input.Size(newSize.width,999999);
			if (this.isVertical()) {
				if (this.filled) {
					childSize = new app.ui.input.Size(newSize.width - this.gap * 2,newSize.height);
					maxSize.width = newSize.width;
				} else {
					childSize = new app.ui.input.Size(999999,newSize.height);
				}
			} else {
				if (this.filled) {
					childSize = new app.ui.input.Size(newSize.width,newSize.height - this.gap * 2);
					maxSize.height = newSize.height;
				}
			}
			SizeRange restricted = new SizeRange(childSize);
			// The children's upper bound: on one side the range's maximum, or maxSize or the
			// working size when maxSize is set; the other side is the working size when filled,
			// else 0.
			app.ui.input.Size limitSize = new app.ui.input.Size(0,0);
			if (this.isVertical()) {
				limitSize.height = offset.getMax().height;
				if (this.maxSize >= 0) {
					if (this.maxSize <= newSize.height) {
						limitSize.height = this.maxSize;
					} else {
						limitSize.height = newSize.height;
					}
				}
				if (this.filled) {
					limitSize.width = newSize.width;
				}
			} else {
				limitSize.width = offset.getMax().width;
				if (this.maxSize >= 0) {
					if (this.maxSize <= newSize.width) {
						limitSize.width = this.maxSize;
					} else {
						limitSize.width = newSize.width;
					}
				}
				if (this.filled) {
					limitSize.height = newSize.height;
				}
			}
			restricted.setMax(limitSize);
			// Each child gets the same range and is placed at acc_size with its separator right
			// after: gap 10 and widths 100 and 50 put children at 10 and 120, separators at 0, 110
			// and 170, and end at 180.
			for (int i=0;i < count; ++i) {
				PageContainer child = (PageContainer)this.children.at(i);
				child.applyOffset(restricted);
				app.ui.input.Size childViewport = child.getViewport();
				if (this.isVertical()) {
					if (maxSize.height < childViewport.height) {
						maxSize.height = childViewport.height;
					}
				} else {
					if (maxSize.width < childViewport.width) {
						maxSize.width = childViewport.width;
					}
				}
				app.ui.input.Point2D framePoint = null;
				if (this.vertical) {
					framePoint = new app.ui.input.Point2D(acc_size,0);
					acc_size += childViewport.width;
				} else {
					framePoint = new app.ui.input.Point2D(0,acc_size);
					acc_size += childViewport.height;
				}
				child.setViewportCenter(framePoint);
				acc_size += this.placeItem( (app.ui.input.ViewContainer)this.childTransforms.at(i),acc_size);
			}
		}
		// The second pass centres children on the other axis. It must run after the final size is
		// known, and it keeps the origin set by the first pass.
		// Unless filled, the natural length along the scroll axis is the content's (acc_size), so a
		// list in a dialog (no lower bound) is as long as its rows, up to the upper bound.
		if (!this.filled) { if (this.vertical) maxSize.width = acc_size; else maxSize.height = acc_size; }
		newSize = offset.clamp(maxSize);
		this.setViewportSize(newSize);
		for (int i=0;i < count;i += 1) {
			PageContainer child = (PageContainer)this.children.at(i);
			float xValue = 0;
			float yValue = 0;
			app.ui.input.Point2D point = null;
			if (this.vertical) {
				xValue = child.getOriginX();
				// Centres on the cross axis: height 100 and child height 60 give 20.
				yValue = newSize.height / (float)2.0 - child.getViewport().height / (float)2.0;
				point = new app.ui.input.Point2D(xValue,yValue);
			} else {
				xValue = newSize.width / (float)2.0 - child.getViewport().width / (float)2.0;
				yValue = child.getOriginY();
				point = new app.ui.input.Point2D(xValue,yValue);
			}
			child.setViewportCenter(point);
		}
		// Content runs to acc_size, trailing separator included, and matches the frame across.
		app.ui.input.Size contentSize = null;
		if (this.vertical) {
			contentSize = new app.ui.input.Size(acc_size,this.container.getFrameSize().height);
		} else {
			contentSize = new app.ui.input.Size(this.container.getFrameSize().width,acc_size);
		}
		this.container.setContentSize(contentSize);
	}

	public LayoutContainer addContainer (app.ui.input.Text title) {
		return this.addControlContainer(LayoutContainer.ControlContainerType.CONTROL_CONTAINER_STANDARD,title);
	}

	/**
	 * The scroll area covers the whole layer, so it takes the fill colour too.
	 */
	@Override
	public void setLayerFill (app.ui.input.ColorValue color) {
		super.setLayerFill(color);
		this.container.setBackgroundColor(color);
	}

	/**
	 * Keeps the scroll frame equal to the layer's, since separators, scroll caps and content size
	 * all read it.
	 */
	@Override
	public void refreshLayers () {
		super.refreshLayers();
		this.container.setFrameSize(this.getLayer().getFrameSize());
	}

	/**
	 * Like every setter here but setVertical, this waits for the next layout pass.
	 */
	public void setGap (float sizeValue) {
		this.gap = sizeValue;
	}

	public void setSpacing (app.ui.input.ColorValue color) {
		this.spacing = color;
	}

	public void setMaxSize (float sizeValue) {
		this.maxSize = sizeValue;
	}

	public void setVertical (boolean newValue) {
		this.vertical = newValue;
		this.relayout();
	}

	public void setScale (float newSize) {
		this.scale = newSize;
	}

	public void setFilled (boolean newValue) {
		this.filled = newValue;
	}

	/**
	 * Replaces only the scroll-axis part of the current offset and calls scrollToPoint with false.
	 */
	public void setOffset (float newOffset) {
		app.ui.input.Point2D currentOffset = this.container.getContentOffset();
		if (this.vertical) {
			currentOffset.x = newOffset;
		} else {
			currentOffset.y = newOffset;
		}
		this.container.scrollToPoint(currentOffset,false);
	}

	/**
	 * Null appends at the end, as appendContainer does.
	 */
	public LayoutContainer addContainerAfter (PageContainer child) {
		return this.addControlContainer(LayoutContainer.ControlContainerType.CONTROL_CONTAINER_STANDARD,new app.ui.input.Text(""),child);
	}

	@Override
	public PageContainer.ContainerType getContainerType () {
		return PageContainer.ContainerType.PAGE_CONTAINER_TABLE;
	}

	/**
	 * Must run before other methods, as it creates the lists, the scroll layout and the leading
	 * separator; gap and spacing start from the screen state.
	 */
	@Override
	protected void initOnChild () {
		this.scale = (float)1.0;
		this.minSize = -(float)1.0;
		this.maxSize = -(float)1.0;
		this.gap = this.getAppController().getScreenState().getPadding();
		this.spacing = this.getAppController().getScreenState().getDefaultBorderColor();
		this.children = new app.ui.input.SafeList();
		this.childTransforms = new app.ui.input.SafeList();
		this.listeners = new app.ui.input.SafeList();
		this.container = new app.ui.input.ScrollLayout();
		this.container.setBackgroundColor(this.getAppController().getScreenState().getBackgroundColor());
		this.container.setBorderStyle(this.getAppController().getScreenState().getBorderWidth(),this.getAppController().getScreenState().getColor(new app.ui.input.Text("CONTROL_CONTAINER_TABLE_BORDER")));
		this.container.setScrollListener(new ChildrenNotifier(this,this));
		this.container.setSnapListener(new ContainerLayoutHandler(this,this));
		this.transform = new app.ui.input.ViewContainer();
		this.container.addChild(this.transform);
		this.getLayer().addChild(this.container);
		this.setActive(true);
	}

	@Override
	public void playAnimation () {
		return;
	}

	/**
	 * Removes all children, then resets through relayout.
	 */
	@Override
	public void clearChildren () {
		this.clearAndLayout();
		return;
	}

	public LayoutContainer addRow () {
		return this.appendContainer();
	}

	public DirectionalLayout addNamedLayout (DirectionalLayout.LayoutDirection directionValue,app.ui.input.Text title) {
		return this.addLayout(directionValue,title);
	}

	public void removeAll () {
		this.clearAndLayout();
	}

	public void layoutChildren () {
		this.relayout();
	}

	public int getPage () {
		return this.getFirstVisibleIndex();
	}

	public LayoutContainer appendContainer () {
		return this.addContainerAfter((PageContainer)null);
	}

	public float getContentExtent () {
		app.ui.input.Size scrollLimit = this.container.getContentSize();
		if (this.vertical) {
			return scrollLimit.width;
		} else {
			return scrollLimit.height;
		}
	}

	/**
	 * Sums start at one gap and add a gap and each child's size; the first index whose sum passes
	 * the scroll offset is returned. Gap 10, widths 100 and offset 250 give 120, 230, 340, so 2.
	 * No match or no children gives 0.
	 */
	public int getFirstVisibleIndex () {
		float currentOffset = this.gap;
		int childrenCount = this.children.count();
		float containerSize = this.getScrollOffset();
		for (int i=0;i < childrenCount;i += 1) {
			float lhs = currentOffset + this.gap;
			if (this.vertical) {
				currentOffset = lhs + ((PageContainer)this.children.at(i)).getWidth();
				if (currentOffset > containerSize) {
					return i;
				}
			} else {
				currentOffset = lhs + ((PageContainer)this.children.at(i)).getHeight();
				if (currentOffset > containerSize) {
					return i;
				}
			}
		}
		return 0;
	}

	public float getScrollOffset () {
		app.ui.input.Point2D scrollLimit = this.container.getContentOffset();
		if (this.vertical) {
			return scrollLimit.x;
		} else {
			return scrollLimit.y;
		}
	}

	public void relayout () {
		this.updateOffset();
	}

	/**
	 * Detaches each child's layer and separator, then empties both lists; the leading separator
	 * stays, and nothing is laid out until relayout.
	 */
	public void removeChildren () {
		int count = this.children.count();
		for (int i=0;i < count;i += 1) {
			((PageContainer)this.children.at(i)).getLayer().removeFromParent();
			((app.ui.input.ViewContainer)this.childTransforms.at(i)).removeFromParent();
		}
		this.children.clearAll();
		this.childTransforms.clearAll();
	}

	public void clearAndLayout () {
		this.removeChildren();
		this.relayout();
		return;
	}

	public void refresh () {
		// Lays the children out again at their new natural sizes (AccountScreen rebuilds LAYOUT).
		this.relayout();
	}

	public void setPadding (float sizeValue) {
		this.setGap(sizeValue);
	}

	/**
	 * Sets the separator colour, not the gap size.
	 */
	public void setGap(app.ui.input.ColorValue color) {
		this.setSpacing(color);
	}
}
