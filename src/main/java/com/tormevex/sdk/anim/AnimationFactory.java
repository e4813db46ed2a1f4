/*
 * Chooses the entrance animation by type code: 68 slides in horizontally, and any other code, such
 * as 0, fades in. Each returned builder makes a fresh animation on every build call.
 */
package com.tormevex.sdk.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 广告动画：68 为从右侧平移进入，其他类型为淡入，都是 500 毫秒。
 */
public class AnimationFactory {

	public static final int TRANSLATE = 68;
	private static final long DURATION = 500;

	public static AnimationBuilder create(int type) {
		if (type == TRANSLATE) {
			return new AnimationBuilder() {
				@Override
				public Animation build(int adSize) {
					// X moves from one parent width to the right, off screen, to 0; Y stays at 0
					// throughout.
					Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
							Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
					a.setDuration(DURATION);
					return a;
				}
			};
		}
		return new AnimationBuilder() {
			@Override
			public Animation build(int adSize) {
				Animation a = new AlphaAnimation(0f, 1f);
				a.setDuration(DURATION);
				return a;
			}
		};
	}
}
