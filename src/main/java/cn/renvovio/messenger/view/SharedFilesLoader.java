/*
 * Runnable that appends the browser's folders, then its files, to itemList, each group sorted by
 * sortByTypeAndName.
 */
package cn.renvovio.messenger.view;

/**
 * 加载已共享文件的线程
 * 
 */
class SharedFilesLoader implements Runnable {

	final SharedFileBrowser browser;

	SharedFilesLoader(SharedFileBrowser browser){
		this.browser = browser;
	}

	@Override
	public void run() {
		browser.itemList.addAll(browser.sortByTypeAndName(browser.folderList));
		browser.itemList.addAll(browser.sortByTypeAndName(browser.fileList));
	}

}
