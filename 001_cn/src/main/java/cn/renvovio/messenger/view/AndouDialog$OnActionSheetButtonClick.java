package cn.renvovio.messenger.view;

/**
 * Callback for a click on one of the sheet's buttons; which identifies it.
 */
public interface AndouDialog$OnActionSheetButtonClick {
	public void onButtonClick(int which);
}
