/*
 * Stand-in for SMSSDK (cn.smssdk, not served). There is no SMS service behind it: RegisterPage
 * reports what was entered, and submitUserInfo sends nothing.
 */
package cn.smssdk;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;

	public static void submitUserInfo(String uid, String nickName, String avatar, String country, String phone) {
	}
}
