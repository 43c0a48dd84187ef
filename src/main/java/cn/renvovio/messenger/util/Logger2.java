/*
 * Logging calls with empty bodies; every message passed here is dropped.
 */
package cn.renvovio.messenger.util;

public class Logger2 {

	public static void info(String from, String message) {
	}
	
	public static void debug(String from, String message) {
	}
	
	public static void error(String from, String message) {
	}
}
