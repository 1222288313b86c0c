package hu.gallerix.okoslotto.services;

import retrofit.client.Response;
import retrofit.http.GET;
import rx.Observable;

/**
 * The backend's JSON files in the "main_b2" folder, each answered as a raw response that the caller parses.
 */
public interface CommunicationServiceB2 {

	@GET("/json/main_b2/games.json")
	Observable<Response> getGames();

	@GET("/json/main_b2/news.json")
	Observable<Response> getNews();

	@GET("/json/main_b2/informations.json")
	Observable<Response> getInformations();

	@GET("/json/main_b2/banners.json")
	Observable<Response> getBanners();
}
