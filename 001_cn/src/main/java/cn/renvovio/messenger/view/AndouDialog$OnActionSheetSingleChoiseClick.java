package cn.renvovio.messenger.view;

/**
 * Callback with the index of the chosen row from addSingleChoice.
 */
public interface AndouDialog$OnActionSheetSingleChoiseClick {
	public void onChoiceSelected(int index);
}
