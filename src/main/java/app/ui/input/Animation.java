/*
 * Pairs containers with styles and, on start, builds one 0-to-1 ValueAnimator per pair that moves
 * position, frame size, rotation and alpha from the container's current values toward the style's.
 * All parts play together in one AnimatorSet sharing duration, delay and curve. Add targets before
 * calling start, since start reads the lists once.
 */
package app.ui.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Moves, resizes, turns and fades containers to the frames, rotations and alphas of their styles;
 * values a style leaves unset stay as they are.
 */
public class Animation
{
	public enum AnimationCurve
	{
		SWCAnimationCurveEaseInOut,
		SWCAnimationCurveLinear
	}

	/**
	 * Parallel with styles: the style at index i belongs to the view at index i, and addTarget
	 * keeps them aligned by adding to both.
	 */
	private final SafeList<ViewContainer> views = new SafeList<ViewContainer>();
	private final SafeList<Style> styles = new SafeList<Style>();
	private final SafeList<ResultHandler> listeners = new SafeList<ResultHandler>();
	/**
	 * Seconds; start truncates to milliseconds, so the default 0.25 becomes 250.
	 */
	private float duration = 0.25f;
	private float delay;
	private AnimationCurve curve = AnimationCurve.SWCAnimationCurveEaseInOut;

	public void addTarget(ViewContainer view, Style style)
	{
		this.views.add(view);
		this.styles.add(style);
	}

	public void addListener(ResultHandler listener)
	{
		this.listeners.add(listener);
	}

	/**
	 * In seconds.
	 */
	public void setDuration(float duration)
	{
		this.duration = duration;
	}

	public void setDelay(float delay)
	{
		this.delay = delay;
	}

	public void setCurve(AnimationCurve curve)
	{
		this.curve = curve;
	}

	public void start()
	{
		AnimatorSet set = new AnimatorSet();
		SafeList<android.animation.Animator> parts = new SafeList<android.animation.Animator>();
		for (int i = 0; i < this.views.count(); i++)
		{
			final ViewContainer view = this.views.at(i);
			final Style style = this.styles.at(i);
			// Runs before any from- or to-value is captured, so the targets read below reflect
			// whatever applyFrom did to the style.
			style.applyFrom(view);
			final Point2D fromPosition = view.getPosition();
			final Size fromSize = view.getFrameSize();
			final float fromRotation = view.getRotation();
			final float fromAlpha = view.getAlpha();
			final Point2D toPosition = style.getPosition();
			final Size toSize = style.getSize();
			// Each part runs t from 0 to 1, and every property becomes from + (to - from) * t, so
			// x going from 10 to 30 is 20 at t = 0.5.
			ValueAnimator step = ValueAnimator.ofFloat(0f, 1f);
			step.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animator)
				{
					float t = (Float)animator.getAnimatedValue();
					view.setPosition(new Point2D(fromPosition.x + (toPosition.x - fromPosition.x) * t, fromPosition.y + (toPosition.y - fromPosition.y) * t));
					view.setFrameSize(new Size(fromSize.width + (toSize.width - fromSize.width) * t, fromSize.height + (toSize.height - fromSize.height) * t));
					// Rotation and alpha targets are read from the style on every frame, while the
					// position and size targets were captured once above.
					view.setRotation(fromRotation + (style.getRotation() - fromRotation) * t);
					view.setAlpha(fromAlpha + (style.getAlpha() - fromAlpha) * t);
					view.getContentView().requestLayout();
				}
			});
			parts.add(step);
		}
		set.playTogether(parts);
		set.setDuration((long)(this.duration * 1000));
		set.setStartDelay((long)(this.delay * 1000));
		// Any curve other than linear gets ease-in-out.
		set.setInterpolator(this.curve == AnimationCurve.SWCAnimationCurveLinear ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());
		final Animation self = this;
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animator)
			{
				// Runs once, when the whole set ends rather than per part, and each listener
				// receives this Animation.
				for (ResultHandler listener : self.listeners)
				{
					listener.onResult(self);
				}
			}
		});
		set.start();
	}
}
