/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the platform a share went to. The app uses the
 * type only.
 */
package cn.sharesdk.framework;

public class Platform {
}
