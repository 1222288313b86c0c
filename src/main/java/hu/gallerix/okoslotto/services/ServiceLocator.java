/*
 * Gives the app static access to shared singletons. A static initializer runs once, on first use
 * of the class, and builds them there. It sets up a Gson instance that skips fields annotated with
 * JsonIgnore, registers the Date adapters, and reads Ticket subclasses polymorphically from a
 * "ticketSubtype" field. One OkHttpClient with 20-second connect and read timeouts backs three
 * RestAdapters. The main endpoint serves the three communication services, the tracking endpoint
 * serves CustomTrackingService with an extra header, and the auto-updater endpoint serves
 * AutoUpdaterService. Location, the update service and the application context are mutable static
 * state, set through setCurrentLocation, the first call to updater() and init.
 */
package hu.gallerix.okoslotto.services;

import android.content.Context;
import android.location.Location;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.utils.json.DateDeserializer;
import hu.gallerix.okoslotto.utils.json.DateSerializer;
import hu.gallerix.okoslotto.utils.json.JsonIgnore;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class ServiceLocator {
	private final static Bus BUS_INSTANCE = new MainThreadBus();
	private final static CommunicationService COMMUNICATION_SERVICE;
	private final static CommunicationServiceB2 COMMUNICATION_SERVICE_B2;
	private final static CommunicationServiceB3 COMMUNICATION_SERVICE_B3;

	private final static CustomTrackingService CUSTOM_TRACKING_SERVICE;

	private final static ExecutorService SINGLE_THREADED_EXECUTOR = Executors.newSingleThreadExecutor();
	private final static Gson GSON;

	/**
	 * Holds the most recent location set by LocationService; null until the first update arrives.
	 */
	private static Location currentLocation;

	private static UpdateService UPDATE_SERVICE;

	private final static AutoUpdaterService AUTO_UPDATER_SERVICE;

	/**
	 * Null until init is called; context() returns whatever is stored here.
	 */
	private static Context appContext;

	static {
		RuntimeTypeAdapterFactory<Ticket> ticketAdapterFactory =
				RuntimeTypeAdapterFactory.of(Ticket.class, "ticketSubtype");

		// Every ticket class listed by every GameType is registered under its simple class name as
		// the label; if the same class or label is registered twice, RuntimeTypeAdapterFactory
		// throws, and class initialization fails.
		for (GameType gameType : GameType.values()) {
			Class<? extends Ticket>[] tickets = gameType.getTicketOptions();
			for (Class<? extends Ticket> ticket : tickets) {
				ticketAdapterFactory.registerSubtype(ticket);
			}
		}

		GSON = new GsonBuilder()
				.setExclusionStrategies(new ExclusionStrategy() {
					@Override
					public boolean shouldSkipField(FieldAttributes fieldAttributes) {
						// Any field that carries JsonIgnore is left out of both serialization and
						// deserialization.
						return fieldAttributes.getAnnotation(JsonIgnore.class) != null;
					}

					@Override
					public boolean shouldSkipClass(Class<?> aClass) {
						return false;
					}
				})
				.registerTypeAdapter(Date.class, new DateSerializer())
				.registerTypeAdapter(Date.class, new DateDeserializer())
				.registerTypeAdapterFactory(ticketAdapterFactory)
				.create();

		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(20, TimeUnit.SECONDS);

		// BASIC logging records each request's method and URL, and each response's status and
		// timing, for all three adapters.
		RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.BASIC;

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(Configuration.getEndpoint())
				.setLogLevel(logLevel)
				.build();

		COMMUNICATION_SERVICE = restAdapter.create(CommunicationService.class);
		COMMUNICATION_SERVICE_B2 = restAdapter.create(CommunicationServiceB2.class);
		COMMUNICATION_SERVICE_B3 = restAdapter.create(CommunicationServiceB3.class);

		// The interceptor adds the header to every request made through the tracking adapter, and
		// only that adapter.
		RequestInterceptor interceptor = facade ->
				facade.addHeader("X-ZUMO-APPLICATION", Configuration.getZumoApplicationHeader());

		CUSTOM_TRACKING_SERVICE = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(Configuration.getTrackingEndpoint())
				.setLogLevel(logLevel)
				.setRequestInterceptor(interceptor)
				.build()
				.create(CustomTrackingService.class);


		AUTO_UPDATER_SERVICE = new RestAdapter.Builder()
				.setClient(new OkClient(okHttpClient))
				.setEndpoint(Configuration.getAutoUpdaterBaseUrl())
				.setLogLevel(logLevel)
				.build()
				.create(AutoUpdaterService.class);
	}

	public static Bus bus() {
		return BUS_INSTANCE;
	}

	public static CommunicationService communicationService() {
		return COMMUNICATION_SERVICE;
	}

	public static CommunicationServiceB2 communicationServiceB2() {
		return COMMUNICATION_SERVICE_B2;
	}

	public static CommunicationServiceB3 communicationServiceB3() {
		return COMMUNICATION_SERVICE_B3;
	}

	public static CustomTrackingService customTrackingService() {
		return CUSTOM_TRACKING_SERVICE;
	}

	public static CacheService cacheService() {
		return CacheService.INSTANCE;
	}

	public static Gson gson() {
		// The RestAdapters above are built without this instance, so it serves only callers that
		// use gson() directly.
		return GSON;
	}

	public static ExecutorService executor() {
		// A single worker thread runs the submitted tasks one at a time, in submission order.
		return SINGLE_THREADED_EXECUTOR;
	}

	public static UpdateService updater() {
		// Created on the first call and reused afterwards.
		if (UPDATE_SERVICE == null) {
		   UPDATE_SERVICE = new UpdateService();
		}
		return UPDATE_SERVICE;
	}

	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static void setCurrentLocation(Location currentLocation) {
		ServiceLocator.currentLocation = currentLocation;
	}

	public static AutoUpdaterService autoUpdaterService() {
		return AUTO_UPDATER_SERVICE;
	}

	public static void init(Context context) {
		// Storing the application context rather than the given one keeps no activity referenced
		// from this static field.
		appContext = context.getApplicationContext();
	}

	public static Context context() {
		return appContext;
	}
}
