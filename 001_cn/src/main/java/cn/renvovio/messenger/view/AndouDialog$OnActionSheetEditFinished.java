package cn.renvovio.messenger.view;

/**
 * Callback with the text typed into the field from addEditText.
 */
public interface AndouDialog$OnActionSheetEditFinished {
	public void onTextFinished(String text);
}
