package cn.renvovio.messenger.slide;

/**
 * Given the target index whenever ShowImgLayout starts animating to another screen.
 */
interface ScreenChangeListener {

	void onScreenChanged(int whichScreen);
}
