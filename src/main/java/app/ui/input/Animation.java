package app.ui.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Moves and resizes containers to the frames of their styles. A style's alpha is the rotation and
 * its scale the opacity, as Style.applyFrom reads them; values a style leaves unset stay as they
 * are.
 */
public class Animation
{
	public enum AnimationCurve
	{
		SWCAnimationCurveEaseInOut,
		SWCAnimationCurveLinear
	}

	private final SafeList<ViewContainer> views = new SafeList<ViewContainer>();
	private final SafeList<Style> styles = new SafeList<Style>();
	private final SafeList<ResultHandler> listeners = new SafeList<ResultHandler>();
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
			style.applyFrom(view);
			final Point2D p0 = view.getPosition();
			final Size s0 = view.getFrameSize();
			final float r0 = view.getRotation();
			final float a0 = view.getAlpha();
			final Point2D p1 = style.getPosition();
			final Size s1 = style.getSize();
			ValueAnimator step = ValueAnimator.ofFloat(0f, 1f);
			step.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animator)
				{
					float t = (Float)animator.getAnimatedValue();
					view.setPosition(new Point2D(p0.x + (p1.x - p0.x) * t, p0.y + (p1.y - p0.y) * t));
					view.setFrameSize(new Size(s0.width + (s1.width - s0.width) * t, s0.height + (s1.height - s0.height) * t));
					view.setRotation(r0 + (style.getAlpha() - r0) * t);
					view.setAlpha(a0 + (style.getScale() - a0) * t);
					view.getContentView().requestLayout();
				}
			});
			parts.add(step);
		}
		set.playTogether(parts);
		set.setDuration((long)(this.duration * 1000));
		set.setStartDelay((long)(this.delay * 1000));
		set.setInterpolator(this.curve == AnimationCurve.SWCAnimationCurveLinear ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());
		final Animation self = this;
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animator)
			{
				for (ResultHandler listener : self.listeners)
				{
					listener.onResult(self);
				}
			}
		});
		set.start();
	}
}
