/*
 * Derives every backend address from one string resource, read anew through the application
 * context on each call. The remote JSON folder is fixed to the main one.
 */
package hu.gallerix.okoslotto.services;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.JsonFolder;

/**
 * Where the backend is: every address derives from the one setting R.string.backend_base_url.
 */
public final class Configuration {

	private Configuration() {
	}

	private static String baseUrl() {
		return OkoslottoApplication.getContext().getString(R.string.backend_base_url);
	}

	public static String getEndpoint() {
		return baseUrl();
	}

	public static String getTrackingEndpoint() {
		return baseUrl() + "/tracking";
	}

	public static String getAutoUpdaterBaseUrl() {
		return baseUrl() + "/autoupdate";
	}

	/**
	 * Unlike the other addresses, this one ends with a slash, so image file names can be appended
	 * directly.
	 */
	public static String getImagesBaseUrl() {
		return baseUrl() + "/images/";
	}

	public static String getZumoApplicationHeader() {
		return OkoslottoApplication.getContext().getString(R.string.zumo_application_key);
	}

	public static String getRemoteFilesFolderName() {
		return "main";
	}

	public static JsonFolder getRemoteJsonFolderType() {
		return JsonFolder.MAIN;
	}
}
