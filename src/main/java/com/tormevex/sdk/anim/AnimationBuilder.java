/*
 * Builds the entrance animation for an ad, given the ad's size code.
 */
package com.tormevex.sdk.anim;

import android.view.animation.Animation;

/**
 * 按广告尺寸生成广告出现时的动画。
 */
public interface AnimationBuilder {
	Animation build(int adSize);
}
