package navbuilder.sdk;

import android.view.animation.Animation;

/**
 * Animation lifecycle listener that also receives the animated value of each frame.
 */
public interface AnimationStepListener extends Animation.AnimationListener
{
	void onAnimationStep(double value);

	/**
	 * Called by the step animations for every frame; hands the value to onAnimationStep.
	 */
	default void onStep(double value)
	{
		// The default only forwards; implementers override onAnimationStep rather than onStep.
		onAnimationStep(value);
	}
}
