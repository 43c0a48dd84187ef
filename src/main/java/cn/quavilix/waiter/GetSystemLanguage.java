/*
 * Answers GET or POST with a short language code, taken from the device locale string that
 * Utils.getLocaleLanguage returns, written as the whole plain-text body. getLanguageByLocal maps
 * the locale's language prefix to a code and falls back to "en".
 */
package cn.quavilix.waiter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetSystemLanguage extends BaseServlet {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();
		Logger.d("waiter","------GetSystemLanguage---------"+System.currentTimeMillis());
		String language = getLanguageByLocal();
		out.print(language);
		out.flush();
	}
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		doPost(request, response);
	}
	
	/**
	 * Only the "zh-cn" test ignores case. Every other prefix must be lowercase and followed by a
	 * hyphen, so "EN-us" or a bare "de" gets the default. For example, "pt-BR" gives "pt" and
	 * "zh-TW" gives "en".
	 */
	private String getLanguageByLocal() {
		String local = Utils.getLocaleLanguage();
		// This check runs before any startsWith call, which would throw on a null locale.
		if(local==null || "".equals(local)) {
			return "en";
		}
		if(local.toLowerCase().startsWith("zh-cn")) {
			return "zh-cn";
		} else if(local.startsWith("en-")) {
			return "en";
		} else if(local.startsWith("it-")) {
			return "it";
		} else if(local.startsWith("fa-")) {
			return "fa";
		} else if(local.startsWith("fr-")) {
			return "fr";
		} else if(local.startsWith("ar-")) {
			return "ar";
		} else if(local.startsWith("es-")) {
			return "es";
		} else if(local.startsWith("bg-")) {
			return "bg";
		} else if(local.startsWith("cs-")) {
			return "cs";
		} else if(local.startsWith("da-")) {
			return "da";
		} else if(local.startsWith("de-")) {
			return "de";
		} else if(local.startsWith("el-")) {
			return "el";
		} else if(local.startsWith("fi-")) {
			return "fi";		
		} else if(local.startsWith("fr-")) {
			return "fr";
		} else if(local.startsWith("hr-")) {
			return "hr";		
		} else if(local.startsWith("hu-")) {
			return "hu";
		} else if(local.startsWith("lt-")) {
			return "lt";		
		} else if(local.startsWith("lv-")) {
			return "lv";
		} else if(local.startsWith("nl-")) {
			return "nl";		
		} else if(local.startsWith("pl-")) {
			return "pl";
		} else if(local.startsWith("pt-")) {
			return "pt";			
		} else if(local.startsWith("ro-")) {
			return "ro";
		} else if(local.startsWith("ru-")) {
			return "ru";		
		} else if(local.startsWith("sk-")) {
			return "sk";			
		} else if(local.startsWith("sl-")) {
			return "sl";
		} else if(local.startsWith("sr-")) {
			return "sr";		
		} else if(local.startsWith("sv-")) {
			return "sv";
		} else if(local.startsWith("tr-")) {
			return "tr";		
		} else if(local.startsWith("uk-")) {
			return "uk";
		} else if(local.startsWith("et-")) {
			return "et";		
		} else {
			return "en";
		} 
	}
}
