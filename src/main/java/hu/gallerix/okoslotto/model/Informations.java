/*
 * Gson-mapped pair of an HTML body and a type string, with plain accessors.
 */
package hu.gallerix.okoslotto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Informations implements Serializable {
	
	/**
	 * Fixed so that Java-serialized instances remain readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 2354511234688919432L;
	
	@SerializedName("html")
	private String html;
	
	@SerializedName("type")
	private String type;
	
	public void setHtml(String html) {
		this.html = html;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	
	public String getHtml() {
		return this.html;
	}
	
	public String getType() {
		return this.type;
	}

}
