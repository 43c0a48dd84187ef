package cn.priredor;

import org.eclipse.jetty.server.handler.DefaultHandler;

/**
 * 排在所有 webapp 之后的处理器：只处理前面没有处理的请求（404 与 favicon）
 */
public class FallbackHandler extends DefaultHandler {
}
