/*
 * Package-private checked exception that carries only a message.
 */
package cn.renvovio.messenger.util;

@SuppressWarnings("serial")
class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
	
}
