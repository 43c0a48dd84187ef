package cn.renvovio.slidemenu;

/**
 * The edge of the screen the menu is on.
 */
public enum MenuPosition {
	LEFT
}
