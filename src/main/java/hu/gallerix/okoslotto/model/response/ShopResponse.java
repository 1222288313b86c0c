/*
 * Root of the shops feed as parsed by Gson; getShops returns null when the response has no "shops"
 * key.
 */
package hu.gallerix.okoslotto.model.response;

import com.google.gson.annotations.SerializedName;

import hu.gallerix.okoslotto.model.Shop;

import java.io.Serializable;
import java.util.List;

public class ShopResponse implements Serializable {

	private static final long serialVersionUID = 1873094527716386213L;

	@SerializedName("shops")
	private List<Shop> shops;

	public ShopResponse() {

	}

	public List<Shop> getShops() {
		return shops;
	}
}
