/*
 * Single-method callback whose one method signals that the service is ready.
 */
package com.ixravan.zhphone.service;

public interface ServiceWaitThreadListener {
	public void onServiceReady();
}
