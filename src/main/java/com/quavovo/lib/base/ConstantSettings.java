/*
 * Shared string keys for intent extras, a broadcast action, a preferences name and a scan-source
 * tag, plus integer request codes. A sender and its receiver must use the same constant for each
 * value to arrive.
 */
package com.quavovo.lib.base;

@SuppressWarnings("unused")
public class ConstantSettings {
	public static final String PREF_NAME = "quavovo_settings";
	public static final String INTENT_EXTRA_DATE = "current date";
	public static final String INTENT_EXTRA_LOCATION = "current location";
	public static final String INTENT_EXTRA_URI = "pass uri";
	public static final String INTENT_EXTRA_LOCATION_COORD =
			"location coordinate";
	public static final String API_KEY_ANDROID = "api_key_android";
	public static final String SERVICE_ACCNT_EMAIL = "service_account_email";
	public static final String SERVICE_ACCNT_CERTF = "service_account_certificate";
	public static final String WEB_CLIENT_ID = "oauth_20_client_id";
	public static final String LBR_UPDATE_LOCATION = "update address";
	public static final String INTENT_EXTRA_ADDRESS = "current address";
	public static final String INTENT_EXTRA_ACCOUNT = "account name";
	public static final String INTENT_EXTRA_EMAIL = "email";
	public static final String INTENT_EXTRA_TOKEN = "token";

	public static final String SCAN_SRC_DOC_ADD = "docAdd";
	/**
	 * The four request codes are consecutive offsets from one base, so each stays distinct when
	 * results come back to the same handler.
	 */
	public final static int REQUEST_CODE_SCAN_DOC = 0x7698;
	public final static int REQUEST_CODE_BROWSE_DOC = 0x7698 + 1;
	public final static int REQUEST_CODE_RUN_BBB = 0x7698 + 2;
	public final static int REQUEST_CODE_LOGIN = 0x7698 + 3;
}
