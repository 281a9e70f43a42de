// Stand-in for Huawei HMS (outside code, not served by any registry here): a payment request.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
	public String productName;
	public String applicationID;
	public String merchantId;
	public String requestId;
	public String amount;
	public String sign;
}
