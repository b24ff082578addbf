/*
 * Builds a c for the view and property, gives it a d made from finalPosition with dampingRatio and
 * stiffness set through a and b, and returns the c.
 */
package com.duowan.orz.utils;

import android.view.View;

/**
 * 弹性动画
 */
public class SpringAnimUtil {

	public static android.support.a.c createSpringAnimation(View view, android.support.a.b_2.c property,
			float finalPosition,float dampingRatio,float stiffness) {
		android.support.a.c anim = new android.support.a.c(view, property);

		android.support.a.d spring = new android.support.a.d(finalPosition);
		spring.a(dampingRatio);
		spring.b(stiffness);
		anim.a(spring);
		return anim;
	}
}
