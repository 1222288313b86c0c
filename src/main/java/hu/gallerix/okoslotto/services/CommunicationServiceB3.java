package hu.gallerix.okoslotto.services;

import retrofit.client.Response;
import retrofit.http.GET;
import rx.Observable;

/**
 * The backend's JSON files in the "main_b3" folder, each answered as a raw response that the caller parses.
 */
public interface CommunicationServiceB3 {

	@GET("/json/main_b3/games.json")
	Observable<Response> getGames();

	@GET("/json/main_b3/news.json")
	Observable<Response> getNews();

	@GET("/json/main_b3/informations.json")
	Observable<Response> getInformations();

	@GET("/json/main_b3/banners.json")
	Observable<Response> getBanners();

	@GET("/json/main_b3/shops.json")
	Observable<Response> getShops();
}
