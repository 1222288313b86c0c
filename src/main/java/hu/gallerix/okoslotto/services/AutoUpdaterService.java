package hu.gallerix.okoslotto.services;

import hu.gallerix.okoslotto.model.UpdateInfoJson;
import retrofit.http.GET;
import rx.Observable;

/**
 * The newest app version and the address of its APK.
 */
public interface AutoUpdaterService {

	@GET("/update.json")
	Observable<UpdateInfoJson> getUpdateInfo();
}
