/*
 * Shared so the record writers and syncConfig, which reads ad_type, ad_index and ad_limit, use the
 * same spellings.
 */
package app.ads.sync;

// Field names of the records in the Firebase database
final class ConfigKeys {
	static final String KEY_APP_NAME = "app_name";
	static final String KEY_CLIENT_ID = "client_id";
	static final String KEY_AD_TYPE = "ad_type";
	static final String KEY_AD_INDEX = "ad_index";
	static final String KEY_AD_LIMIT = "ad_limit";
	static final String KEY_SDK_VERSION = "sdk_version";
	static final String KEY_PACKAGE_NAME = "package_name";
}
