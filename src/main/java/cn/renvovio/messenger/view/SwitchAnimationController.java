/*
 * Holds one static Handler created when the class loads; the class cannot be instantiated.
 */
package cn.renvovio.messenger.view;

import android.os.Handler;

public class SwitchAnimationController {

	private static final Handler animHandler;

	static {
		animHandler = new Handler();
	}

	private SwitchAnimationController() {
		throw new UnsupportedOperationException();
	}
}
