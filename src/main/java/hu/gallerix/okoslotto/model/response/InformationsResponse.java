/*
 * Root of the informations feed as parsed by Gson; each list stays null when its key is missing
 * from the response.
 */
package hu.gallerix.okoslotto.model.response;

import com.google.gson.annotations.SerializedName;

import hu.gallerix.okoslotto.model.Informations;
import hu.gallerix.okoslotto.model.SystemProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The informations feed: the information pages ordered by InfoType type code, and the system
 * properties.
 */
public class InformationsResponse implements Serializable {

	private static final long serialVersionUID = 8413286805093150447L;

	@SerializedName("informations")
	private List<Informations> informations;

	/**
	 * The JSON key is all lower case, unlike the field name.
	 */
	@SerializedName("systemproperties")
	private List<SystemProperties> systemProperties;

	public InformationsResponse() {

	}

	public List<Informations> getInformations() {
		return informations;
	}

	public List<SystemProperties> getSystemProperties() {
		return systemProperties;
	}
}
