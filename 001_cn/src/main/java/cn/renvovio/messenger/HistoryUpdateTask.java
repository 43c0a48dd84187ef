package cn.renvovio.messenger;

class HistoryUpdateTask implements Runnable {
    final HistoryFetchThread source;
    HistoryUpdateTask(HistoryFetchThread thread) {
        this.source= thread;
    }
    /**
     * Refreshes the fragment's history for the message id held by the source thread.
     */
    public void run() {
        source.fragment.updateHistory(source.messageId);
    }
}
