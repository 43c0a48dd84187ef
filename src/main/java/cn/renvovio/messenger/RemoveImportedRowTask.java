package cn.renvovio.messenger;

class RemoveImportedRowTask implements Runnable {
    final ContactImportThread source;
    RemoveImportedRowTask(ContactImportThread thread) {
        this.source= thread;
    }
    /**
     * Marks the imported row as deleted and drops it from the list, as the other imports do.
     */
    public void run() {
        source.fragment.removeById(source.messageId);
    }
}
