/*
 * Stand-in for SMSSDK (cn.smssdk, not served): receives RegisterPage's result.
 */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
