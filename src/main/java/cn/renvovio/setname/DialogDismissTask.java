/*
 * Dismisses the progress dialog of the activity reached through listener.owner, but only when the
 * dialog exists, is showing and the activity is not finishing.
 */
package cn.renvovio.setname;

class DialogDismissTask implements Runnable {

    final SinaAuthListener listener;

    DialogDismissTask(SinaAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.activity.progressDialog != null && listener.owner.activity.progressDialog.isShowing()
                && !listener.owner.activity.isFinishing()) {
            listener.owner.activity.progressDialog.dismiss();
        }
    }
}
