package hu.gallerix.okoslotto.services;

import retrofit.client.Response;
import retrofit.http.GET;
import rx.Observable;

/**
 * The backend's JSON files in the "main" folder, each answered as a raw response that the caller parses.
 */
public interface CommunicationService {

	@GET("/json/main/games.json")
	Observable<Response> getGames();

	@GET("/json/main/news.json")
	Observable<Response> getNews();

	@GET("/json/main/informations.json")
	Observable<Response> getInformations();

	@GET("/json/main/banners.json")
	Observable<Response> getBanners();

	@GET("/json/main/shops.json")
	Observable<Response> getShops();
}
