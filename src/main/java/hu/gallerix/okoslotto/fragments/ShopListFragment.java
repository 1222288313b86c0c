/*
 * Starts a shop data download each time the fragment is constructed. The result is saved to a file
 * and stored in the cache service, then a ShopsDownloadedEvent is posted on the bus. On failure
 * the last saved file is used instead, or the embedded shop data if that cannot be read. The
 * fragment lists the shops, and tapping one opens MapActivity with it. The listener binds the
 * location service connection in onStart and unbinds it in onStop.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.MapActivity;
import hu.gallerix.okoslotto.adapters.ShopListAdapter;
import hu.gallerix.okoslotto.events.ShopsDownloadedEvent;
import hu.gallerix.okoslotto.model.JsonFolder;
import hu.gallerix.okoslotto.model.Shop;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.response.ShopResponse;
import hu.gallerix.okoslotto.services.Configuration;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.client.Response;
import rx.Observable;

public class ShopListFragment extends Fragment {

    private static final String TAG = ShopListFragment.class.getSimpleName();

    /**
     * Intent extra key under which the tapped Shop is passed to MapActivity.
     */
    public static final String EXTRA_SHOP = "shop";

    /**
     * Assigned by the binder in onCreateView; it is read in onViewCreated, in the click handler
     * and in onDestroyView.
     */
    ListView shopList;


    private ShopListAdapter shopAdapter;


    /**
     * Must be set through the setter before onStart, because onStart and onStop call it without a
     * null check.
     */
    private LocationServiceBindingListener locationServiceBindingListener;

    /**
     * bindConnection is called from onStart and unbindConnection from onStop, so each call to one
     * is matched by a call to the other.
     */
    public interface LocationServiceBindingListener {
        void bindConnection();
        void unbindConnection();
    }


    public static ShopListFragment newInstance() {
        return new ShopListFragment();
    }

    /**
     * The download starts in the constructor, before the fragment is attached, so the callbacks
     * use the application's context. Each new instance starts its own download.
     */
    public ShopListFragment() {


        Log.d(TAG, "Starting shops downloading...");

        Observable<Response> shopsObservable;
        // The MAIN_B3 remote folder type routes the request through the B3 communication service;
        // every other type uses the default service.
        if (Configuration.getRemoteJsonFolderType() == JsonFolder.MAIN_B3) {
            shopsObservable = ServiceLocator.communicationServiceB3().getShops();
        } else {
            shopsObservable = ServiceLocator.communicationService().getShops();
        }

        shopsObservable.subscribe(
                response -> {
                    ShopResponse shopResponse = null;

                    // The response body is read as UTF-8 JSON, and the try-with-resources closes
                    // the reader even when parsing throws.
                    try (InputStreamReader reader = new InputStreamReader(response.getBody().in(), "UTF-8")) {
                        shopResponse = ServiceLocator.gson().fromJson(reader, ShopResponse.class);
                        Log.d(TAG, "Shops downloaded successfully");

                        // The download mostly ends before the fragment is attached, so the file is
                        // written through the application's context.
                        if (ServiceLocator.context() != null) {
                            // When there is no context or no shops file, the download is not
                            // saved, but the parsed data still reaches the cache below.
                            File file = StorageUtils.getShopsJsonFile(ServiceLocator.context());

                            if (file != null) {
                                StorageUtils.saveJsonToFile(shopResponse, ShopResponse.class, file);
                                Log.d(TAG, "Shops data successfully saved to external storage");
                            }
                        }
                    } catch (IOException e) {
                        // If parsing succeeded and only the save failed, shopResponse is already
                        // set, so the downloaded data is still used.
                        Log.e(TAG, "Error occured during shop data download:", e);
                    }

                    // Fall back to the embedded shop data when the download could not be parsed
                    if (shopResponse == null) {
                        shopResponse = ServiceLocator.gson().fromJson(
                                StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.shopdata), ShopResponse.class
                        );
                    }

                    // The cache is updated before the event is posted, so anything handling
                    // ShopsDownloadedEvent finds the new shops.
                    ServiceLocator.cacheService().setShopsData(shopResponse.getShops());
                    ServiceLocator.bus().post(new ShopsDownloadedEvent());
                },

                throwable -> {
                    Log.e(TAG, "Shops download failed", throwable);

                    ShopResponse shopResponse = null;
                    // Reads the file saved by an earlier successful download; catching Throwable
                    // makes a missing file or unparsable JSON fall through to the embedded data.
                    try (InputStreamReader reader = new InputStreamReader(StorageUtils.getShopsJsonStream(ServiceLocator.context()))) {
                        shopResponse = ServiceLocator.gson().fromJson(
                                reader,
                                ShopResponse.class
                        );
                    } catch (Throwable t) {
                        Log.e(TAG, "Error occured during reading local shops data file:", t);

                        shopResponse = ServiceLocator.gson().fromJson(
                                StorageUtils.getEmbeddedResource(ServiceLocator.context(), R.raw.shopdata),
                                ShopResponse.class
                        );
                    }

                    // The cache and bus are left untouched if no response could be built.
                    if (shopResponse != null) {
                        ServiceLocator.cacheService().setShopsData(shopResponse.getShops());
                        ServiceLocator.bus().post(new ShopsDownloadedEvent());
                    }
                }
        );
    }

    public void setLocationServiceBindingListener(LocationServiceBindingListener locationServiceBindingListener) {
        this.locationServiceBindingListener = locationServiceBindingListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_shop_list, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (shopAdapter == null) {
            shopAdapter = new ShopListAdapter();
            Log.d(TAG, "ShopListAdapter created");
        }

        // The kept adapter is attached to each new list view.
        shopList.setAdapter(shopAdapter);

        shopList.setOnItemClickListener ( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is read as a Shop and passed to MapActivity under EXTRA_SHOP.
                Shop shop = (Shop) shopList.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.putExtra(EXTRA_SHOP, shop);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        locationServiceBindingListener.bindConnection();
    }

    @Override
    public void onStop() {
        super.onStop();

        locationServiceBindingListener.unbindConnection();
    }

    @Override
    public void onResume() {
        super.onResume();

        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_lottozok), "ShopListFragment");

        if (shopAdapter != null) {
            Log.d(TAG, "Registering ShopListAdapter on event bus");
            // Registers the adapter, then initialises its shop list, on every resume.
            shopAdapter.register();
            shopAdapter.initShopList();
        }
    }

    @Override
    public void onPause() {
        // The adapter is unregistered before super.onPause(), mirroring its registration in
        // onResume.
        if (shopAdapter != null) {
            Log.d(TAG, "Unregistering ShopListAdapter from bus");
            shopAdapter.unregister();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the list being destroyed, while shopAdapter keeps it for the
        // next view.
        shopList.setAdapter(null);
        super.onDestroyView();
    }
}
