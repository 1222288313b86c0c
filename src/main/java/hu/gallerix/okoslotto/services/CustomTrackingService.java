/*
 * Declares the Retrofit calls for push bookkeeping and feedback. Registration, subscribing,
 * unsubscribing and migration post form-encoded fields and answer with a string. The subscription
 * list is fetched with query parameters and converted to NotificationSubscriptionsJson. Feedback
 * is posted as a converted body and answered raw. A device is named by platform and token plus a
 * user id, or a device id for migration.
 */
package hu.gallerix.okoslotto.services;

import hu.gallerix.okoslotto.model.FeedbackJson;
import hu.gallerix.okoslotto.model.NotificationSubscriptionsJson;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import rx.Observable;

/**
 * Push registration, topic subscriptions and feedback. The calls that change a device's state answer
 * with its user id.
 */
public interface CustomTrackingService {

	@FormUrlEncoded
	@POST("/push/register")
	Observable<String> pushRegistration(@Field("userid") String userId, @Field("platform") String platform,
			@Field("token") String token, @Field("advertisingid") String advertisingId, @Field("extra") String extra);

	@FormUrlEncoded
	@POST("/push/subscribe")
	Observable<String> subscribeToTopic(@Field("userid") String userId, @Field("platform") String platform,
			@Field("token") String token, @Field("topic") String topic, @Field("extra") String extra);

	@FormUrlEncoded
	@POST("/push/unsubscribe")
	Observable<String> unSubscribeToTopic(@Field("userid") String userId, @Field("platform") String platform,
			@Field("token") String token, @Field("topic") String topic, @Field("extra") String extra);

	/**
	 * The only call keyed by deviceid rather than userid; it sends the old GCM token beside the
	 * FCM token.
	 */
	@FormUrlEncoded
	@POST("/push/migrate")
	Observable<String> migration(@Field("deviceid") String deviceId, @Field("platform") String platform,
			@Field("token") String fcmToken, @Field("advertisingid") String advertisingId, @Field("gcmtoken") String gcmToken);

	@GET("/push/subscriptions")
	Observable<NotificationSubscriptionsJson> getNotificationSubscriptions(@Query("platform") String platform,
			@Query("token") String fcmToken, @Query("userid") String userId, @Query("advertisingid") String advertisingId);

	@POST("/feedback")
	Observable<Response> sendFeedback(@Body FeedbackJson feedback);
}
