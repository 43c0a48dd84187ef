package cn.quavilix.multiupload;

/**
 * 多文件上传的Servlet基类，初始化同 sdcard 的基类
 */
public class BaseServlet extends cn.quavilix.sdcard.BaseServlet {
	private static final long serialVersionUID = 1L;
}
