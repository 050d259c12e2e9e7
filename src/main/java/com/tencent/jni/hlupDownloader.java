/*
 * Has no members.
 */
package com.tencent.jni;

public class hlupDownloader {
}
