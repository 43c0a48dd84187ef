package cn.renvovio.slidemenu;

/**
 * How the menu is shown: BEHIND lies under the content, which slides aside to uncover it.
 */
public enum MenuType {
	BEHIND
}
