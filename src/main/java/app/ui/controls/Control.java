/*
 * Base UI control: a subclass builds an inner view in initChild and returns it from getView, and
 * this class wraps it in an outer view that can also hold a caption label and a tooltip image.
 * Geometry lives in a PageTransform whose position is the centre of the whole captioned control.
 * Each setter for size, position, rotation, alpha, border or enabled state re-runs layout().
 * layout() sizes the outer frame, places the inner view and caption, applies colours and
 * recomputes the rotated corners. dispatchEvent animates through a stack of Transitions, one pop
 * per call, and hands the rest of the stack to the finishing animation's listener.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;
import app.ui.input.Animation;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Listener;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Style;
import app.ui.input.Text;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

public class Control {
	public enum ControlType {
		CONTROL_TYPE_ABSTRACT, CONTROL_TYPE_BUTTON, CONTROL_TYPE_LABEL, CONTROL_TYPE_IMAGE, CONTROL_TYPE_IMAGE_PICKER, CONTROL_TYPE_PICKER, CONTROL_TYPE_TABLE,
		CONTROL_TYPE_TEXT_FIELD, CONTROL_TYPE_TEXT_AREA, CONTROL_TYPE_BLANK, CONTROL_TYPE_RADIO, CONTROL_TYPE_SELECT, CONTROL_TYPE_SLIDER, CONTROL_TYPE_CHECKBOX
	};

	public enum CaptionPosition {
		CAPTION_POSITION_NULL, CAPTION_POSITION_LEFT, CAPTION_POSITION_TOP_LEFT, CAPTION_POSITION_TOP, CAPTION_POSITION_TOP_RIGHT
	};

	/**
	 * Always the same object as this.
	 */
	Control self = this;

	/**
	 * Name used as the field name in createLayoutInfo and set by setCaption and setStyleName; it
	 * is separate from the caption label's text.
	 */
	private Text caption;
	/**
	 * The four rotated corner points; updateCorners rewrites their coordinates in place at every
	 * layout, so the Point2D objects themselves are kept.
	 */
	private Point2D[] corners;
	private Size minimumSize_;
	/**
	 * Centre position, size, rotation in degrees (converted with AppHelper.toRadians) and a scale
	 * that is applied as alpha; handleEvent replaces the whole object with each transition's
	 * target.
	 */
	private PageTransform bounds;
	private ImageControl tooltip;
	private boolean hasCaption;
	private LabelControl captionNode;
	/**
	 * Space between the caption label and the inner view, counted in both getCaptionExtent and
	 * layout.
	 */
	private float captionGap;
	private CaptionPosition captionPosition;
	private boolean dirty;
	/**
	 * Outer container holding the inner view, caption label and tooltip; its frame covers the full
	 * size returned by getFullSize.
	 */
	private ViewContainer view;
	/**
	 * Parent and centre recorded by attachTo before a move, so that restoreParent can put the
	 * control back.
	 */
	private ViewContainer previousParent;
	private Point2D savedLocation;
	private LayoutContainer parentContainer;
	private FormField layoutInfo;
	/**
	 * Runs when handleEvent finds the transition stack empty; while null, nothing runs at the end
	 * of a transition sequence.
	 */
	private ActionCallback eventListener;
	private SafeList<ActionCallback> changeListeners;
	private SafeList<Listener> drawListeners;
	private SafeList<Listener> moveListeners;
	private SafeList<Listener> sizeListeners;
	private SafeList<Listener> focusListeners;
	private SafeList<Listener> shownListeners;
	private SafeList<Listener> hiddenListeners;
	private SafeList<Listener> drawables;
	private SafeList<Listener> overlays;
	private ColorValue enabledBackground;
	private ColorValue disabledBackground;
	/**
	 * Filled by addEventListener and setOnAction, and run by notifyUpdated, not by fireChanged.
	 */
	private SafeList<ActionCallback> updateListeners;
	private float borderWidth;
	private ColorValue borderColor;
	private boolean enabled;
	private ViewContainer shadowView;
	/**
	 * Set by setDraggable; attachShadow does nothing while it is false.
	 */
	private boolean shadowEnabled;
	/**
	 * Read only by applySizeRange.
	 */
	private boolean fillsWidth;

	public Control() {
		caption = new Text("");
		corners = new Point2D[4];
		// Stays at -1 in both dimensions until setMinimumSize(Size) replaces it.
		minimumSize_ = new Size(-1f, -1f);
		bounds = new PageTransform();
		tooltip = null;
		hasCaption = false;
		captionNode = null;
		captionGap = ThemeStyle.getPadding() / 2f;
		captionPosition = CaptionPosition.CAPTION_POSITION_NULL;
		dirty = false;
		view = new ViewContainer();
		previousParent = null;
		savedLocation = null;
		parentContainer = null;
		layoutInfo = null;
		eventListener = null;
		changeListeners = new SafeList();
		drawListeners = new SafeList();
		moveListeners = new SafeList();
		sizeListeners = new SafeList();
		focusListeners = new SafeList();
		shownListeners = new SafeList();
		hiddenListeners = new SafeList();
		drawables = new SafeList();
		overlays = new SafeList();
		updateListeners = new SafeList();
		borderWidth = 0;
		borderColor = ColorValue.transparent();
		enabled = false;
		shadowView = null;
		shadowEnabled = false;
		corners[0] = new Point2D(0, 0);
		corners[1] = new Point2D(0, 0);
		corners[2] = new Point2D(0, 0);
		corners[3] = new Point2D(0, 0);

		// initChild must run before the getView() calls below because it creates the inner view;
		// in Java it runs before the subclass's own field initializers, so it cannot rely on them.
		initChild();
		view.addChild(getView());
		// The inner view keeps a zero frame until the first layout() gives it the control's size.
		getView().setFrame(new ViewState(0, 0, 0, 0));
		getView().setEnabled(true);
		enabled = true;
		shadowEnabled = true;
	}

	/**
	 * The base versions of these methods report through AppFacade.fail and then throw (throw null
	 * raises a NullPointerException), so every concrete subclass must override the ones it uses,
	 * and initChild and getView in all cases.
	 */
	protected void initChild() {
		AppFacade.fail(new Text("Invoked abstract method initChild"),
				new Text("Invoked abstract method initChild"));
		throw null;
	}

	public ViewContainer getView() {
		AppFacade.fail(new Text("Invoked abstract method getView"),
				new Text("Invoked abstract method getView"));
		throw null;
	}

	public ControlType getControlType() {
		AppFacade.fail(new Text("Invoked abstract method getControlType"),
				new Text("Invoked abstract method getControlType"));
		throw null;
	}

	public Text getValue() {
		AppFacade.fail(new Text("Invoked abstract method getValue"),
				new Text("Invoked abstract method getValue"));
		throw null;
	}

	public boolean isEditControl() {
		AppFacade.fail(new Text("Invoked abstract method isEditControl"),
				new Text("Invoked abstract method isEditControl"));
		throw null;
	}

	public void setValue(Text txt) {
		AppFacade.fail(new Text("Invoked abstract method setValue"),
				new Text("Invoked abstract method setValue"));
		throw null;
	}

	public void startEditing() {
		AppFacade.fail(new Text("Invoked abstract method startEditing"),
				new Text("Invoked abstract method startEditing"));
		throw null;
	}

	public void stopEditing() {
		AppFacade.fail(new Text("Invoked abstract method stopEditing"),
				new Text("Invoked abstract method stopEditing"));
		throw null;
	}

	/**
	 * Computes the rotated rectangle's corners around its centre, which getPosition() reads
	 * from the bounds. Example: a 6x8 size at angle 0 gives corner 2 = centre + (3,-4), corner 0 =
	 * centre + (-3,4), corner 1 = centre + (3,4) and corner 3 = centre + (-3,-4).
	 */
	private void updateCorners() {
		float diagonal = MathUtil.sqrt(MathUtil.pow(getSize().width / 2f, 2) + MathUtil.pow(getSize().height / 2f, 2));
		// Angle of the half-diagonal from the horizontal; corners 2 and 0 use the rotation minus
		// this angle, and corners 1 and 3 use the rotation plus it.
		float tan = MathUtil.atan((getSize().height / 2f) / (getSize().width / 2f));
		float x = MathUtil.cos(AppHelper.toRadians(bounds.getRotation()) - tan) * diagonal;
		float y = MathUtil.sin(AppHelper.toRadians(bounds.getRotation()) - tan) * diagonal;
		// Opposite corners are the centre plus and minus the same offset.
		corners[2].x = getPosition().x + x;
		corners[2].y = getPosition().y + y;
		corners[0].x = getPosition().x - x;
		corners[0].y = getPosition().y - y;
		x = MathUtil.cos(AppHelper.toRadians(bounds.getRotation()) + tan) * diagonal;
		y = diagonal * MathUtil.sin(AppHelper.toRadians(bounds.getRotation()) + tan);
		corners[1].x = getPosition().x + x;
		corners[1].y = getPosition().y + y;
		corners[3].x = getPosition().x - x;
		corners[3].y = getPosition().y - y;
	}

	/**
	 * The disabled colour wins only when it is set and the control is disabled; otherwise the
	 * enabled colour is used, and if that is null, layout leaves the view's background unchanged.
	 */
	private ColorValue currentBackground() {
		if (disabledBackground != null && !isEnabled()) {
			return disabledBackground;
		}
		return enabledBackground;
	}

	final SafeList<Listener> getDrawListeners() {
		return drawListeners;
	}

	private void setBounds(PageTransform d) {
		bounds = d;
	}

	/**
	 * The same binding is passed to every drawable and is re-pointed at this control before each
	 * call.
	 */
	private void paint(ControlBinding binding) {
		for (Listener f : drawables) {
			binding.setControl(this);
			f.onUpdate(binding);
		}
	}

	/**
	 * The static deliver helpers let other classes in the package reach this class's private
	 * methods.
	 */
	static void deliverPaint(Control control, ControlBinding binding) {
		control.paint(binding);
	}

	static void deliverEvent(Control control, ViewStack stack) {
		control.handleEvent(stack);
	}

	private void addDrawable(Listener f) {
		// Only the first drawable installs the drag handler, so the handler is set once however
		// many drawables follow.
		if (drawables.count() <= 0) {
			getView().setDragHandler(new ControlEventListener(this, this));
		}
		drawables.append(f);
	}

	private void paintOverlays(ControlBinding binding) {
		for (Listener f : overlays) {
			binding.setControl(this);
			f.onUpdate(binding);
		}
	}

	static void deliverPaintOverlays(Control control, ControlBinding binding) {
		control.paintOverlays(binding);
	}

	private void addOverlay(Listener f) {
		// Likewise, only the first overlay installs the pinch handler.
		if (overlays.count() <= 0) {
			getView().setPinchHandler(new ControlEventForwarder(this, this));
		}
		overlays.append(f);
	}

	static void deliverAttachShadow(Control control) {
		control.attachShadow();
	}

	/**
	 * Handles one Transition per call. With an empty stack it only runs eventListener, if one is
	 * set. Otherwise it pops a transition and hands it the current bounds. It then animates the
	 * outer view to the transition's layout and passes the same stack on to ControlReadyListener.
	 */
	private void handleEvent(ViewStack stack) {
		if (stack.isEmpty()) {
			if (eventListener != null) {
				eventListener.onAction(this);
			}
			return;
		}
		Transition transition = stack.pop();
		transition.setLayout(bounds);
		// A hidden control is made visible before it animates, but only when the transition is
		// enabled.
		if (!isShown()) {
			if (transition.isEnabled()) {
				setShown(true);
			}
		}
		if (transition.hasFocus()) {
			AppFacade.vibrate();
		}
		PageTransform target = transition.getLayout();
		Style style = new Style();
		style.setSize(target.getSize());
		// Style wants the top-left corner, so the centre is shifted back by half the size: for
		// example, a centre of (50,40) with a size of 20x10 gives (40,35).
		style.setPosition(new Point2D(target.getPosition().x - (target.getSize().width / 2),
				target.getPosition().y - (target.getSize().height / 2)));
		// The transform's scale becomes the view's alpha here, as it does in layout().
		style.setAlpha(target.getScale());
		style.setRotation(AppHelper.toRadians(target.getRotation()));
		Animation animation = new Animation();
		animation.addTarget(view, style);
		animation.setDelay(transition.getDelay());
		animation.setDuration(transition.getDuration());
		animation.setCurve(transition.getAnimationCurve());
		animation.addListener(new ControlReadyListener(this, this, stack));
		animation.start();
		// The bounds jump to the target at once, before the animation ends, so getters report the
		// final geometry while the view is still moving.
		setBounds(target);
	}

	public void dispatchEvent(SafeList<Transition> transitions) {
		// The order in which transitions run follows ViewStack.pop over the given list.
		ViewStack stack = new ViewStack();
		stack.setStack(transitions);
		handleEvent(stack);
	}

	private void attachShadow() {
		if (shadowEnabled) {
			if (shadowView != null) {
				if (shadowView.getParent() == null) {
					// This local view is the inner view from getView(), not the outer view field,
					// so the shadow is added inside the inner view and copies its size and corner
					// radius.
					ViewContainer view = getView();
					shadowView.setFrameSize(view.getFrameSize());
					shadowView.setCornerRadius(view.getCornerRadius());
					view.addChild(shadowView);
				}
			}
		}
	}

	final void removeShadow() {
		if (shadowView != null) {
			if (shadowView.getParent() != null) {
				shadowView.removeFromParent();
			}
		}
	}

	private void initShadow() {
		shadowView = new ViewContainer();
		// A 40% black overlay that takes no input; registering the drawable and the overlay below
		// also installs the drag and pinch handlers.
		shadowView.setAlpha(0.4f);
		shadowView.setBackgroundColor(ColorValue.black());
		shadowView.setEnabled(false);
		addDrawable(new ControlUpdateListener(this, this));
		addOverlay(new ControlRefreshListener(this, this));
	}

	private void ensureInitialized() {
		// Each of addDrawListener and addChangeListener calls this before appending, so the shadow
		// and tap handler are set up only on the first such call.
		if (drawListeners.count() != 0 || changeListeners.count() != 0) {
			return;
		}
		initShadow();
		getView().setSingleTapHandler(new ChildrenEventListener(this, this));
	}

	/**
	 * Moves the focus to the next input of this control's page.
	 */
	final void focusNextInput() {
		LayoutContainer container = parentContainer;
		if (container != null && container.getContainerListener() != null) {
			container.getContainerListener().handleNavigation(new Text("NEXT"), this);
		}
	}

	// True when there is no page to ask, otherwise the page's own state.
	final boolean isPageActive() {
		LayoutContainer container = parentContainer;
		if (container != null) {
			Page page = container.getContainerListener();
			if (page != null) {
				return page.isActive();
			}
		}
		return true;
	}

	public void layout() {
		Size fullSize = getFullSize();
		float x = 0f;
		float y = 0f;
		// The caption position decides the offset (x, y) of the inner view inside the outer frame.
		// For example, with the caption on the left, a 60x30 caption, a gap of 5 and 100x20
		// bounds: the full size is 165x30, x is 65, y is (30-20)/2 = 5, and the caption is centred
		// at (30,15).
		if (hasCaption) {
			if (captionPosition == CaptionPosition.CAPTION_POSITION_LEFT) {
				x += captionNode.getSize().width + captionGap + 0;
				captionNode.setPosition(
						new Point2D(captionNode.getSize().width / 2f, fullSize.height / 2f));
				if (bounds.getSize().height < fullSize.height) {
					y = (fullSize.height - bounds.getSize().height) / 2f;
				}
			} else if (captionPosition == CaptionPosition.CAPTION_POSITION_TOP_LEFT) {
				y += captionNode.getSize().height + captionGap + 0;
				captionNode.setPosition(
						new Point2D(captionNode.getSize().width / 2f, captionNode.getSize().height / 2f));
			} else if (captionPosition == CaptionPosition.CAPTION_POSITION_TOP) {
				y += captionNode.getSize().height + captionGap + 0;
				captionNode.setPosition(
						new Point2D(captionNode.getSize().width / 2f, captionNode.getSize().height / 2f));
				if (bounds.getSize().width < fullSize.width) {
					x = (fullSize.width - bounds.getSize().width) / 2f;
				}
			} else if (captionPosition == CaptionPosition.CAPTION_POSITION_TOP_RIGHT) {
				y += captionNode.getSize().height + captionGap + 0;
				captionNode.setPosition(new Point2D(
						fullSize.width - (captionNode.getSize().width / 2f), captionNode.getSize().height / 2f));
				if (bounds.getSize().width < fullSize.width) {
					// With the caption at top right, the inner view is pushed against the right
					// edge when the caption is wider than the control.
					x += fullSize.width - bounds.getSize().width;
				}
			}
		}
		ViewContainer view = this.view;
		// The outer frame's top-left is the centre minus half the full size; for example, a centre
		// of (100,50) with a full size of 165x30 gives (17.5,35).
		ViewState frame = new ViewState(bounds.getPosition().x - (fullSize.width / 2f),
				bounds.getPosition().y - (fullSize.height / 2f), fullSize.width, fullSize.height);
		view.setFrame(frame);
		// The inner frame is relative to the outer frame and keeps the bounds size, leaving room
		// for the caption.
		getView().setFrame(new ViewState(x, y, bounds.getSize().width, bounds.getSize().height));
		if (tooltip != null) {
			tooltip.setSize(bounds.getSize());
			tooltip
					.setPosition(new Point2D(x + (bounds.getSize().width / 2f), y + (bounds.getSize().height / 2f)));
		}
		// Rotation and alpha apply to the outer view, so the caption and tooltip turn and fade
		// with the control.
		view.setRotation(AppHelper.toRadians(bounds.getRotation()));
		updateCorners();
		view.setAlpha(bounds.getScale());
		ColorValue bg = currentBackground();
		if (bg != null) {
			getView().setBackgroundColor(bg);
		}
		getView().setBorderStyle(borderWidth, borderColor);
		layoutContent();
	}

	// Hook run at the end of layout(); subclasses may override it.
	protected void layoutContent() {
	}

	public float getAngle() {
		return bounds.getRotation();
	}

	/**
	 * Only removes the outer view; previousParent and savedLocation are kept for restoreParent.
	 */
	public void detach() {
		view.removeFromParent();
	}

	public void restoreParent() {
		// Does nothing unless attachTo found an earlier parent.
		if (previousParent != null) {
			previousParent.addChild(view);
			setPosition(savedLocation);
		}
	}

	public void addToParent() {
		// Requires the outer view to have a parent already, for example through attachTo.
		view.getParent().insertChild(view);
	}

	public void setAlpha(float alpha) {
		bounds.setScale(alpha);
		layout();
	}

	public void setBorderStyle(float width, ColorValue color) {
		borderWidth = width;
		borderColor = color;
		layout();
	}

	public void setPosition(Point2D point) {
		bounds.setPosition(point);
		layout();
	}

	public void addEventListener(ActionCallback onAction) {
		// These callbacks run on notifyUpdated, not when a transition ends.
		updateListeners.append(onAction);
	}

	public void setMinimumSize(Size size) {
		// Only stored for getMinimumSize; layout() does not read it.
		minimumSize_ = size;
	}

	public void showTooltip(Text imageUrl) {
		setTooltip(imageUrl, false);
	}

	public void setTooltip(Text url, boolean changeSize) {
		// The tooltip image is created and attached to the outer view on the first call only;
		// later calls just change its image.
		if (tooltip == null) {
			tooltip = new ImageControl();
			tooltip.attachTo(view);
			tooltip.addToParent();
		}
		tooltip.setValue(url);
		if (changeSize) {
			// With changeSize set, the control takes the image's size, and setSize runs the
			// layout.
			setSize(tooltip.getSize());
		} else {
			layout();
		}
	}

	public void addDrawListener(Listener l) {
		ensureInitialized();
		drawListeners.append(l);
	}

	public void setBackgroundColor(ColorValue c) {
		enabledBackground = c;
		// A relayout happens only when the enabled colour is the one shown; while the control is
		// disabled with a disabled colour set, the new colour waits for the next layout.
		if (currentBackground() == enabledBackground) {
			layout();
		}
	}

	public void attachTo(ViewContainer parent) {
		// Records the old parent and centre before the move so that restoreParent can undo it; no
		// layout runs here.
		previousParent = view.getParent();
		if (previousParent != null) {
			savedLocation = getPosition();
		}
		parent.addChild(view);
	}

	public void setParentContainer(LayoutContainer container) {
		parentContainer = container;
	}

	public void setLayoutInfo(FormField formField) {
		layoutInfo = formField;
		// formField must not be null. A display name adds a caption only when none is shown yet.
		if (!hasCaption && layoutInfo.hasDisplayName()) {
			showCaption(layoutInfo.getDisplayName());
		}
	}

	public void setCaptionPosition(CaptionPosition p) {
		// Takes effect at the next layout(); a caption that has already been created keeps its
		// position until then.
		captionPosition = p;
	}

	public void setShown(boolean b) {
		view.setHidden(!b);
	}

	public void setEnabledState(boolean b) {
		// Unlike setEnabled, this also updates the enabled flag that chooses the background, and
		// it relays out the control.
		enabled = b;
		getView().setEnabled(enabled);
		layout();
	}

	public Size getFullSize() {
		float width = bounds.getSize().width;
		float height = bounds.getSize().height;
		if (hasCaption) {
			// For example, 100x20 bounds with a 120x18 caption on top and a gap of 5 give an
			// extent of 20x23, so the full size is 120x43.
			Size extra = getCaptionExtent();
			width = width + extra.width;
			height = height + extra.height;
		}

		return new Size(width, height);
	}

	public void setCornerRadius(float f) {
		getView().setCornerRadius(f);
		if (tooltip != null) {
			tooltip.setCornerRadius(f);
		}
	}

	public void setVisible(boolean visible) {
		setShown(visible);
	}

	public void setClickHandler(ActionCallback onAction) {
		addChangeListener(onAction);
	}

	public Text getText() {
		return getValue();
	}

	public void setText(Text text) {
		setValue(text);
	}

	public void addChangeListener(ActionCallback onAction) {
		ensureInitialized();
		changeListeners.append(onAction);
	}

	public void setSize(Size size) {
		bounds.setSize(size);
		layout();
	}

	public void showCaption(Text captionStr) {
		// Only the first call creates the caption label; later calls just replace its text.
		if (!hasCaption) {
			hasCaption = true;
			if (captionPosition == CaptionPosition.CAPTION_POSITION_NULL) {
				// A caption position left at CAPTION_POSITION_NULL takes the screen state's
				// default.
				captionPosition = getAppController().getScreenState().getCaptionPosition();
			}
			captionNode = new LabelControl();
			captionNode.setWrap(true);
			captionNode.setMaxLines(1);
			captionNode.attachTo(view);
			captionNode.setStyle(
					getAppController().getScreenState().getTextStyle(new Text("CAPTION")));
		}
		// The caption text is measured while the view spans the whole screen.
		ViewState saved = view.getFrame();
		view.setFrame(new ViewState(0, 0, AppHelper.getScreenSize().width, AppHelper.getScreenSize().height));
		captionNode.setValue(captionStr);
		view.setFrame(saved);
		layout();
	}

	public void setDisabledBackground(ColorValue c) {
		disabledBackground = c;
		if (!isEnabled()) {
			layout();
		}
	}

	public void setDraggable(boolean b) {
		// Only stops attachShadow from attaching; a shadow that is already attached stays until
		// removeShadow.
		shadowEnabled = b;
	}

	/**
	 * Returns the outer view, not the inner one returned by getView().
	 */
	public ViewContainer getFrame() {
		return view;
	}

	public void setRotation(float f) {
		bounds.setRotation(f);
		layout();
	}

	public LayoutContainer getParentContainer() {
		return parentContainer;
	}

	public FormField getLayoutInfo() {
		return layoutInfo;
	}

	public void setEnabled(boolean b) {
		// Touches only the inner view; the enabled flag and the background choice stay as they
		// were.
		getView().setEnabled(b);
	}

	public void removeCaption() {
		if (hasCaption) {
			hasCaption = false;
			// The label is detached and dropped, so a later showCaption builds a new one.
			captionNode.detach();
			captionNode = null;
			layout();
		}
	}

	public void notifyUpdated() {
		for (ActionCallback callback : updateListeners) {
			callback.onAction(this);
		}
	}

	public Point2D getPosition() {
		return bounds.getPosition();
	}

	public PageTransform getBounds() {
		return bounds;
	}

	public Point2D getRootPosition() {
		// Converts the centre from the parent's coordinates to the root layer's coordinates; this
		// requires a parent.
		return view.getParent().convertPoint(getPosition(),
				getAppController().getRootLayer());
	}

	public int getLayoutPass() {
		return 0;
	}

	public Size getSize() {
		return bounds.getSize();
	}

	public Text getCaptionText() {
		if (hasCaption) {
			return captionNode.getValue();
		}
		return new Text("");
	}

	public boolean isShown() {
		return !view.isHidden();
	}

	public boolean isCaptioned() {
		return hasCaption;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Size getCaptionExtent() {
		Size s = new Size(0, 0);
		if (hasCaption) {
			PageTransform current = bounds;
			// This local bounds is the control's size, not the transform field.
			Size bounds = current.getSize();
			if (captionPosition == CaptionPosition.CAPTION_POSITION_LEFT) {
				s.width += captionNode.getSize().width + captionGap;
				// A caption on the left adds its width plus the gap, and height only where it is
				// taller than the control; top positions swap the roles of width and height.
				if (captionNode.getSize().height > bounds.height) {
					s.height = captionNode.getSize().height - bounds.height;
				}
			} else if (captionPosition == CaptionPosition.CAPTION_POSITION_TOP_LEFT
					|| captionPosition == CaptionPosition.CAPTION_POSITION_TOP
					|| captionPosition == CaptionPosition.CAPTION_POSITION_TOP_RIGHT) {
				s.height += captionNode.getSize().height + captionGap;
				if (captionNode.getSize().width > bounds.width) {
					s.width = captionNode.getSize().width - bounds.width;
				}
			}
		}

		return s;
	}

	public void fireChanged() {
		// Filled by addChangeListener and by the setClickHandler, setOnClick and setTapListener
		// aliases.
		for (ActionCallback l : changeListeners) {
			l.onAction(this);
		}
	}

	public ValidationResult createLayoutInfo() {
		FormField info = layoutInfo;
		// Without its own FormField, the control builds a temporary one that is not stored: the
		// field name is the caption name, and the display name is the caption label's text when
		// one is shown.
		if (info == null) {
			info = new FormField();
			info.setFieldName(caption);
			info.setDisplayName(hasCaption ? getCaptionText() : caption);
		}
		// Validates the current value, which comes from the subclass's getValue.
		return info.validate(getValue());
	}

	public Text getCaption() {
		return caption;
	}

	public Size getMinimumSize() {
		return minimumSize_;
	}

	public void setCaption(Text text) {
		caption = text;
	}

	public AppController getAppController() {
		return AppHelper.getGlobal();
	}

	/**
	 * The current size is re-applied to force a layout; a control set by fillWidth takes the
	 * range's full width.
	 */
	public void applySizeRange(SizeRange s) {
		Size current = bounds.getSize();
		// The width taken is the width of the range's minimum size; the height never changes.
		setSize(new Size(fillsWidth ? s.getMin().width : current.width, current.height));
	}

	/**
	 * Makes the control as wide as its container offers at layout.
	 */
	public void fillWidth() {
		// Only applySizeRange reads this flag, and nothing here clears it.
		fillsWidth = true;
	}

	public void setOnClick(ActionCallback onAction) {
		addChangeListener(onAction);
	}

	public void setTapListener(ActionCallback onAction) {
		addChangeListener(onAction);
	}

	public void setOnAction(ActionCallback onAction) {
		// Runs when the value changes (notifyUpdated), e.g. AccountScreen's On/Off toggles.
		addEventListener(onAction);
	}

	public void setStyleName(Text name) {
		setCaption(name);
	}

    public float getBorderWidth() {
        return borderWidth;
    }
}
