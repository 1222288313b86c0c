/*
 * Keeps four kinds of remote JSON data (games, news, informations and banners) refreshed by
 * running one self-rescheduling task per kind on a main-thread Handler. Each task downloads on the
 * io scheduler from the client chosen by the configured remote folder type. It then parses the
 * body with the shared Gson on the main thread, saves it to a storage file, pushes it into the
 * cache service, notifies Observable observers and posts a bus event. When a download or parse
 * fails, the games, news and informations tasks fall back to the last saved file or an embedded
 * raw resource. Every task reposts itself at the end of both its success and its error callback.
 * The start methods kick a task off and the stop methods cancel its queued run, while static flags
 * track which downloads are in flight and which kinds have been fetched at least once.
 */
package hu.gallerix.okoslotto.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.GamesDownloadedEvent;
import hu.gallerix.okoslotto.events.InformationsDownloadedEvent;
import hu.gallerix.okoslotto.events.NewsDownloadedEvent;
import hu.gallerix.okoslotto.model.JsonFolder;
import hu.gallerix.okoslotto.model.response.BannerResponse;
import hu.gallerix.okoslotto.model.response.GameResponse;
import hu.gallerix.okoslotto.model.response.InformationsResponse;
import hu.gallerix.okoslotto.model.response.NewsResponse;
import hu.gallerix.okoslotto.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UpdateService extends Observable {
    public static final String TAG = "UpdateService";

    /**
     * In-flight flags, set when a task begins a download and cleared at the end of its success or
     * error callback. The matching start method returns early while a flag is set. The background
     * branch of a task never sets them, and being static they are shared by every instance.
     */
    private static final AtomicBoolean gamesUpdating = new AtomicBoolean(false);
    private static final AtomicBoolean newsUpdating = new AtomicBoolean(false);
    private static final AtomicBoolean informationsUpdating = new AtomicBoolean(false);
    private static final AtomicBoolean bannerUpdating = new AtomicBoolean(false);

    /**
     * Each becomes true once a download of that kind parses, and nothing here resets it. After all
     * four have succeeded, getAllDataAreFresh keeps returning true.
     */
    private static Boolean mNewsDataIsFresh = false;
    private static Boolean mGamesDataIsFresh = false;
    private static Boolean mInformationsDataIsFresh = false;
    private static Boolean mBannersDataIsFresh = false;

    /**
     * Every task runs and reposts itself through this main-looper Handler, so the removeCallbacks
     * in the stop methods acts on the same queue the tasks use.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls games every 120000 ms (two minutes). In the background it skips the download but still
     * reposts itself, so polling resumes within two minutes of the app coming back to the
     * foreground.
     */
    private Runnable updateGamesTask = () -> {
        if (!OkoslottoApplication.isAppRunningInForeground()) {
            Log.d(TAG, "App is in the background, updating games ignored");
            mHandler.postDelayed(this.updateGamesTask, 120000L);
            return;
        }

        Log.d(TAG, "Updating games...");
        gamesUpdating.set(true);
        // Picks the client from the configured folder type: MAIN_B3 uses the B3 service, MAIN_B2
        // the B2 service, and any other value the default service. The other three tasks repeat
        // the same selection.
        rx.Observable<Response> gamesObservable = Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B3 ? ServiceLocator.communicationServiceB3().getGames() :
                Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B2 ? ServiceLocator.communicationServiceB2().getGames() : ServiceLocator.communicationService().getGames();
        // The request runs on the io scheduler while both callbacks run on the main thread. Cache
        // updates, bus posts, Observable notifications and the repost therefore all happen on the
        // main thread.
        gamesObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    GameResponse gameResponse = null;
                    // Try-with-resources closes the reader, and with it the response body stream,
                    // whether parsing succeeds or throws.
                    try (InputStreamReader readerForDownloadedJson = new InputStreamReader(response.getBody().in(), "UTF-8")) {
                        gameResponse = ServiceLocator.gson().fromJson(readerForDownloadedJson, GameResponse.class);
                        mGamesDataIsFresh = true;
                        Log.d(TAG, "Games downloaded successfully");
                        // setChanged has to come first, because notifyObservers only notifies when
                        // the changed flag is set. Observers hear about the download before the
                        // file save, so a failing save does not suppress the notification.
                        setChanged();
                        notifyObservers();

                        File gamesJson = StorageUtils.getGamesJsonFile(ServiceLocator.context());
                        // Only the games task clears the urgent-update flag, and only after a
                        // successful parse.
                        OkoslottoApplication.setIsUpdateUrgent(false);
                        // A null file just skips saving, and the parsed data still reaches the
                        // cache below.
                        if (gamesJson != null) {
                            StorageUtils.saveJsonToFile(gameResponse, GameResponse.class, gamesJson);
                            Log.d(TAG, "Game data successfully saved to external storage");
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Error occured during game data download:", e);
                    }
                    // Captured before the fallback so the cache learns whether the data came from
                    // the network. For example, if the download throws an IOException and the
                    // saved file parses, downloaded is false while gameResponse is non-null.
                    boolean downloaded = gameResponse != null;
                    if (gameResponse == null) {
                        try (InputStreamReader readerForLocalJson = new InputStreamReader(StorageUtils.getGamesJsonStream(ServiceLocator.context()))) {
                            gameResponse = ServiceLocator.gson().fromJson(readerForLocalJson, GameResponse.class);
                        } catch (Throwable throwable) {
                            Log.e(TAG, "Error occured during reading local games data file:", throwable);
                            // An empty response stands in for an unreadable saved file, so
                            // execution still reaches the cache update and the event.
                            gameResponse = new GameResponse();
                        }
                    }
                    // Only data read from this download counts as fresh; the fallbacks above do
                    // not. The error path below always passes false.
                    ServiceLocator.cacheService().setGamesData(gameResponse != null ? gameResponse.getGames() : null, downloaded);
                    ServiceLocator.bus().post(new GamesDownloadedEvent());

                    // The repost comes after the response is handled, so the next run starts two
                    // minutes after this response rather than two minutes after the previous
                    // start.
                    mHandler.postDelayed(this.updateGamesTask, 120000L);
                    gamesUpdating.set(false);
                }, throwable -> {
                    // This error path covers a failed request. It goes straight to the saved file,
                    // uses an empty response as a last resort, and always reports the data as not
                    // fresh.
                    Log.e(TAG, "Error occured during game data download:", throwable);
                    GameResponse gameResponse = null;
                    try (InputStreamReader readerForLocalJson = new InputStreamReader(StorageUtils.getGamesJsonStream(ServiceLocator.context()))) {
                        gameResponse = ServiceLocator.gson().fromJson(readerForLocalJson, GameResponse.class);
                    } catch (Throwable throwable2) {
                        Log.e(TAG, "Error occured during reading local games data file:", throwable2);
                        gameResponse = new GameResponse();
                    }
                    // This is false only if the parser returned null for the saved file. In that
                    // case the cache and event are skipped, but the repost still happens.
                    if (gameResponse != null) {
                        ServiceLocator.cacheService().setGamesData(gameResponse.getGames(), false);
                        ServiceLocator.bus().post(new GamesDownloadedEvent());
                    }

                    mHandler.postDelayed(this.updateGamesTask, 120000L);
                    gamesUpdating.set(false);
                });//hiba kezelése: még időszakosan ismétel
    };

    /**
     * Polls news every 3600000 ms (one hour) and skips the download in the background the same way
     * the games task does. Unlike games, it passes no freshness flag to the cache.
     */
    private Runnable updateNewsTask = () -> {
        if (!OkoslottoApplication.isAppRunningInForeground()) {
            Log.d(TAG, "App is in the background, updating news ignored");
            mHandler.postDelayed(this.updateNewsTask, 3600000L);
            return;
        }

        Log.d(TAG, "Updating news...");
        newsUpdating.set(true);
        rx.Observable<Response> newsObservable = Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B3 ? ServiceLocator.communicationServiceB3().getNews() :
                Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B2 ? ServiceLocator.communicationServiceB2().getNews() : ServiceLocator.communicationService().getNews();
        newsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Log.w(TAG, "News download failed", throwable))
                .subscribe(response -> {
                    NewsResponse newsResponse = null;
                    try (InputStreamReader readerForDownloadedNewsJson = new InputStreamReader(response.getBody().in(), "UTF-8")) {
                        newsResponse = ServiceLocator.gson().fromJson(readerForDownloadedNewsJson, NewsResponse.class);
                        mNewsDataIsFresh = true;
                        Log.d(TAG, "News downloaded successfully");
                        setChanged();
                        notifyObservers();

                        File news = StorageUtils.getNewsJsonFile(ServiceLocator.context());
                        if (news != null) {
                            StorageUtils.saveJsonToFile(newsResponse, NewsResponse.class, news);
                            Log.d(TAG, "News data successfully saved to external storage");
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Error occured during news data download:", e);
                    }
                    // When the downloaded body did not parse, this success path goes straight to
                    // the embedded newsdata resource and never tries the saved news file, unlike
                    // the error path below.
                    ServiceLocator.cacheService().setNewsData(newsResponse != null ? newsResponse.getNews() : ServiceLocator.gson().fromJson(StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.newsdata), NewsResponse.class).getNews());
                    ServiceLocator.bus().post(new NewsDownloadedEvent());

                    mHandler.postDelayed(this.updateNewsTask, 3600000L);
                    newsUpdating.set(false);
                }, throwable -> {
                    Log.e(TAG, "Response failure", throwable);
                    NewsResponse newsResponse = null;
                    // The error path tries the saved file first and falls back to the embedded
                    // resource only if reading or parsing that file throws.
                    try (InputStreamReader readerForLocalJson = new InputStreamReader(StorageUtils.getNewsJsonStream(ServiceLocator.context()))) {
                        newsResponse = ServiceLocator.gson().fromJson(readerForLocalJson, NewsResponse.class);
                    } catch (Throwable throwable2) {
                        Log.e(TAG, "Error occured during reading local news data file:", throwable2);
                        newsResponse = ServiceLocator.gson().fromJson(StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.newsdata), NewsResponse.class);
                    }
                    if (newsResponse != null) {
                        ServiceLocator.cacheService().setNewsData(newsResponse.getNews());
                        ServiceLocator.bus().post(new NewsDownloadedEvent());
                    }

                    mHandler.postDelayed(this.updateNewsTask, 3600000L);
                    newsUpdating.set(false);
                });//hiba kezelése: még időszakosan ismétel
    };

    /**
     * Polls informations every hour, with the same background skip and repost as the other tasks.
     */
    private Runnable updateInformationsTask = () -> {
        if (!OkoslottoApplication.isAppRunningInForeground()) {
            Log.d(TAG, "App is in the background, updating informations ignored");
            mHandler.postDelayed(this.updateInformationsTask, 3600000L);
            return;
        }

        Log.d(TAG, "Updating informations...");
        informationsUpdating.set(true);
        (Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B3 ? ServiceLocator.communicationServiceB3().getInformations() :
                Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B2 ? ServiceLocator.communicationServiceB2().getInformations() : ServiceLocator.communicationService().getInformations())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Log.w(TAG, "Informations download failed", throwable))
                .subscribe(response -> {
                    InformationsResponse informationsResponse = null;
                    try (InputStreamReader readerForDownloadedInformationsJson = new InputStreamReader(response.getBody().in(), "UTF-8")) {
                        informationsResponse = ServiceLocator.gson().fromJson(readerForDownloadedInformationsJson, InformationsResponse.class);
                        mInformationsDataIsFresh = true;
                        Log.d(TAG, "Informations downloaded successfully ");
                        setChanged();
                        notifyObservers();

                        File informations = StorageUtils.getInformationJsonFile(ServiceLocator.context());
                        if (informations != null) {
                            StorageUtils.saveJsonToFile(informationsResponse, InformationsResponse.class, informations);
                            Log.d(TAG, "Informations data successfully saved to external storage");
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Error occured during informations data download:", e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ServiceLocator.cacheService().setInformaionsData(informationsResponse != null ? informationsResponse.getInformations() : ServiceLocator.gson().fromJson(StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.informationsdata), InformationsResponse.class).getInformations());
                    // System properties come from the download only when it parsed and carries
                    // them; otherwise the embedded resource is parsed again just for them. For
                    // example, if the download parses but its system properties are null, the
                    // informations come from the download and the system properties from the
                    // embedded file.
                    ServiceLocator.cacheService().setSystemProperties(informationsResponse != null && informationsResponse.getSystemProperties() != null ? informationsResponse.getSystemProperties() : ServiceLocator.gson().fromJson(StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.informationsdata), InformationsResponse.class).getSystemProperties());
                    ServiceLocator.bus().post(new InformationsDownloadedEvent());

                    mHandler.postDelayed(this.updateInformationsTask, 3600000L);
                    informationsUpdating.set(false);
                }, throwable -> {
                    Log.e(TAG, "Response failure", throwable);
                    InformationsResponse informationsResponse = null;
                    try (InputStreamReader readerForLocalJson = new InputStreamReader(StorageUtils.getInformationsJsonStream(ServiceLocator.context()))) {
                        informationsResponse = ServiceLocator.gson().fromJson(readerForLocalJson, InformationsResponse.class);
                    } catch (Throwable throwable2) {
                        Log.e(TAG, "Error occured during reading local informations data file:", throwable2);
                        informationsResponse = ServiceLocator.gson().fromJson(StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.informationsdata), InformationsResponse.class);
                    }
                    // The error path refreshes only the informations list and leaves the cached
                    // system properties as they were.
                    if (informationsResponse != null) {
                        ServiceLocator.cacheService().setInformaionsData(informationsResponse.getInformations());
                        ServiceLocator.bus().post(new InformationsDownloadedEvent());
                    }

                    mHandler.postDelayed(this.updateInformationsTask, 3600000L);
                    informationsUpdating.set(false);
                });//hiba kezelése: még időszakosan ismétel
    };

    /**
     * Polls banners every hour. This task has no file or embedded fallback.
     */
    private Runnable updateBannerTask = () -> {
        if (!OkoslottoApplication.isAppRunningInForeground()) {
            Log.d(TAG, "App is in the background, updating banner ignored");
            mHandler.postDelayed(this.updateBannerTask, 3600000L);
            return;
        }

        Log.d(TAG, "Updating banner data...");
        bannerUpdating.set(true);
        (Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B3 ? ServiceLocator.communicationServiceB3().getBanners() :
                Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B2 ? ServiceLocator.communicationServiceB2().getBanners() : ServiceLocator.communicationService().getBanners())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    BannerResponse bannerResponse = null;
                    try (InputStreamReader readerForDownloadedBannerJson = new InputStreamReader(response.getBody().in(), "UTF-8")) {
                        bannerResponse = ServiceLocator.gson().fromJson(readerForDownloadedBannerJson, BannerResponse.class);
                        mBannersDataIsFresh = true;
                        Log.d(TAG, "Banner downloaded successfully");
                        setChanged();
                        notifyObservers();

                        File banner = StorageUtils.getBannerJsonFile(ServiceLocator.context());
                        if (banner != null) {
                            StorageUtils.saveJsonToFile(bannerResponse, BannerResponse.class, banner);
                            Log.d(TAG, "Banner data successfully saved to external storage");
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Error occured during banner data download:", e);
                    }
                    // When parsing failed, all three banner caches keep their previous values.
                    if (bannerResponse != null) {
                        ServiceLocator.cacheService().setBannerData(bannerResponse.getBanner());
                        ServiceLocator.cacheService().setGameListBannerData(bannerResponse.getGameListBanner());
                        ServiceLocator.cacheService().setFavouriteBannerData(bannerResponse.getFavouriteBanner());
                    }

                    mHandler.postDelayed(this.updateBannerTask, 3600000L);
                    bannerUpdating.set(false);
                }, throwable -> {
                    Log.e(TAG, "Error occured during banner data download:", throwable);
                    // The error path only logs and reposts, so cached banners stay unchanged until
                    // a later run succeeds.
                    mHandler.postDelayed(this.updateBannerTask, 3600000L);
                    bannerUpdating.set(false);
                });//hiba kezelése: még időszakosan ismétel
    };

    /**
     * Package-private, so only code in this package can create instances. The Handler and tasks
     * belong to each instance, while the flags are static.
     */
    UpdateService() {}

    /**
     * Returns true only after each of the four kinds has been downloaded and parsed at least once;
     * data loaded from a fallback never counts.
     */
    public Boolean getAllDataAreFresh() {
        return mNewsDataIsFresh
                && mGamesDataIsFresh
                && mInformationsDataIsFresh
                && mBannersDataIsFresh;
    }

    /**
     * Returns early while a games download is in flight, because that run reposts the task itself
     * when it finishes. Otherwise it removes any queued run before posting, so at most one run
     * waits on this handler. For example, two quick calls before the task has started leave a
     * single queued run.
     */
    public synchronized void startUpdateGames() {
        if (gamesUpdating.get()) {
            return;
        }
        stopUpdateGames();
        mHandler.post(updateGamesTask);
    }

    /**
     * This cancels only a queued run. A download already in flight still finishes and reposts the
     * task from its callback.
     */
    public synchronized void stopUpdateGames() {
        mHandler.removeCallbacks(updateGamesTask);
    }

    /**
     * Follows the same in-flight check and remove-then-post order as startUpdateGames, for the
     * hourly news task.
     */
    public synchronized void startUpdateNews() {
        if (newsUpdating.get()) {
            return;
        }
        stopUpdateNews();
        mHandler.post(updateNewsTask);
    }

    public synchronized void stopUpdateNews() {
        mHandler.removeCallbacks(updateNewsTask);
    }

    /**
     * Follows the same in-flight check and remove-then-post order as startUpdateGames, for the
     * informations task.
     */
    public synchronized void startUpdateInformations() {
        if (informationsUpdating.get()) {
            return;
        }
        stopUpdateInformations();
        mHandler.post(updateInformationsTask);
    }

    public synchronized void stopUpdateInformations() {
        mHandler.removeCallbacks(updateInformationsTask);
    }

    /**
     * Follows the same in-flight check and remove-then-post order as startUpdateGames, for the
     * banner task.
     */
    public synchronized void startUpdateBanner() {
        if (bannerUpdating.get()) {
            return;
        }
        stopUpdateBanner();
        mHandler.post(updateBannerTask);
    }

    /**
     * Like the other stop methods, this leaves a banner download already in flight to finish and
     * repost the task.
     */
    public synchronized void stopUpdateBanner() {
        mHandler.removeCallbacks(updateBannerTask);
    }
}
