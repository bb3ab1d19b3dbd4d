/*
 * Fades a view out or in with an alpha animation lasting the given milliseconds. Null views and
 * negative durations are ignored, and setFillAfter keeps the final transparency after the
 * animation ends.
 */
package com.briletec.tax.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationUtils
{
	/***
	 * 逐渐隐藏
	 */
	public static void fadeOut(View v, int time)
	{
		if (v == null || time < 0)
			return;
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(time);
		alpha.setFillAfter(true);
		v.startAnimation(alpha);
	}

	/***
	 * 逐渐显示
	 */
	public static void fadeIn(View v, int time)
	{
		if (v == null || time < 0)
			return;

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(time);
		alpha.setFillAfter(true);
		v.startAnimation(alpha);
	}
}
