// Stand-in for Huawei HMS (outside code, not served by any registry here): the result of a paid request.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
	public final String requestId;
	public final String amount;

	public PayResultInfo(String requestId, String amount) {
		this.requestId = requestId;
		this.amount = amount;
	}
}
