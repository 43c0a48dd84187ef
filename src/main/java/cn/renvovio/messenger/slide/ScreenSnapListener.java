package cn.renvovio.messenger.slide;

/**
 * Given the target index whenever ImageScrollLayout starts snapping to another screen.
 */
interface ScreenSnapListener {

	void onScreenSnapped(int whichScreen);
}
