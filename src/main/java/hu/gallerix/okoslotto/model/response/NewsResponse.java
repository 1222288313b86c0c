/*
 * Root of the news feed as parsed by Gson; getNews returns null when the response has no "news"
 * key.
 */
package hu.gallerix.okoslotto.model.response;

import com.google.gson.annotations.SerializedName;

import hu.gallerix.okoslotto.model.News;

import java.io.Serializable;
import java.util.List;

public class NewsResponse implements Serializable {

	private static final long serialVersionUID = 6310924474817305581L;

	@SerializedName("news")
	private List<News> news;

	public NewsResponse() {

	}

	public List<News> getNews() {
		return news;
	}
}
