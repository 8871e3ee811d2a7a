// Stand-in for the Yuntongxun ECSDK's error result (the SDK cannot be had here). The SDK's success
// code is 200.
package com.yuntongxun.ecsdk;

public class ECError {
	public static final int SUCCESS = 200;
	public static final int FAILED = -1;

	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
