package cn.renvovio.messenger.view;

/**
 * Callback with the index of the clicked row from addItems.
 */
public interface AndouDialog$OnActionSheetItemClick {
	public void onItemClick(int which);
}
