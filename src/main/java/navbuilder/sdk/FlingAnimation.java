package navbuilder.sdk;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Open-ended animation that only drives its listener; the listener works out the fling's decay
 * from the frame times and ends it.
 */
public final class FlingAnimation extends Animation
{
	private AnimationStepListener listener;

	public FlingAnimation()
	{
		// Linear, so interpolatedTime is the raw elapsed fraction and the listener applies its own
		// decay.
		setInterpolator(new LinearInterpolator());
	}

	/**
	 * The same listener also gets start, end and repeat callbacks; null detaches it.
	 */
	public final void setListener(AnimationStepListener listener)
	{
		this.listener = listener;
		super.setAnimationListener(listener);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation)
	{
		// Read once, so a setListener(null) from elsewhere cannot empty it between the check and
		// the call.
		AnimationStepListener l = listener;
		if (l != null)
		{
			l.onStep(interpolatedTime);
		}
	}
}
