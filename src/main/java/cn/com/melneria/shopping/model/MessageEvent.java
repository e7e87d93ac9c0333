/*
 * Carries an object, an id, a type and a source string between parts of the app, with no logic of
 * its own.
 */
package cn.com.melneria.shopping.model;

public class MessageEvent {
	public Object obj;
	public String id;
	public int type;

	public String from;
}
