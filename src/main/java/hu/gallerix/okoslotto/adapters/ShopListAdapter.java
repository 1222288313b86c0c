/*
 * Turns the cached shops into rows of name, address and distance. Both bus handlers lead to
 * initShopList, which copies the cache, writes a distance onto each shop, sorts the list and
 * notifies the view, and getView only reads the result. Call register before the events are
 * expected and unregister when done.
 */
package hu.gallerix.okoslotto.adapters;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.LocationChangedEvent;
import hu.gallerix.okoslotto.events.ShopsDownloadedEvent;
import hu.gallerix.okoslotto.model.Shop;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backs the shop list with the cached shops, nearest first once the location is known. It
 * reloads itself when shops are downloaded or the location changes while registered on the bus.
 */
public class ShopListAdapter extends BaseAdapter {

    private static final String TAG = ShopListAdapter.class.getSimpleName();
    /**
     * Holds the cache's own Shop objects rather than copies, so distances set here are visible to
     * every other reader of the cache.
     */
    private final List<Shop> shopList = new ArrayList<>();

    public ShopListAdapter() {

    }

    @Override
    public int getCount() {
        return shopList.size();
    }

    @Override
    public Shop getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; a recycled row keeps its
            // old visibility, so both distance branches below must set it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_list_item, parent, false);
        }

        Shop shop = getItem(position);
        TextView name = convertView.findViewById(R.id.shop_name);
        TextView address = convertView.findViewById(R.id.shop_address);
        TextView distance = convertView.findViewById(R.id.shop_distance);

        name.setText(shop.getName());
        // Without a city the address stands alone; otherwise a city "Town" and address "Main St 1"
        // show as "Town, Main St 1".
        address.setText(TextUtils.isEmpty(shop.getCity()) ? shop.getAddress() : shop.getCity() + ", " + shop.getAddress());

        // Unmeasured shops keep Float.MAX_VALUE and show no distance.
        if (shop.getDistance() != Float.MAX_VALUE) {
            // Under 1000 metres the value is rounded, so 742.6 shows as 743 m; from 1000 on it is
            // divided, so 2500 passes 2.5 to the km format.
            distance.setText(shop.getDistance() < 1000
                    ? parent.getContext().getString(R.string.shop_distance_m, Math.round(shop.getDistance()))
                    : parent.getContext().getString(R.string.shop_distance_km, shop.getDistance() / 1000));
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void register() {
        ServiceLocator.bus().register(this);
    }

    public void unregister() {
        ServiceLocator.bus().unregister(this);
    }

    @Subscribe
    public void onShopsDownloadedEvent(ShopsDownloadedEvent event) {
        Log.d(TAG, "onShopsDownloadedEvent() called");
        initShopList();
    }

    @Subscribe
    public void onLocationChangedEvent(LocationChangedEvent event) {
        Log.d(TAG, "onLocationChangedEvent() called");
        initShopList();
    }

    /**
     * Rebuilds the list from the cache, measuring each shop from the current location and
     * ordering them by distance. Without a location the cached order stays.
     */
    public void initShopList() {
        shopList.clear();
        List<Shop> cached = ServiceLocator.cacheService().getShopsData();
        if (cached != null) {
            shopList.addAll(cached);
            // Without a location, a shop measured in an earlier pass keeps that distance, because
            // it is still the same object.
            Location location = ServiceLocator.getCurrentLocation();
            if (location != null) {
                // distanceBetween writes the metres into result[0], and the one array is reused
                // for every shop.
                float[] result = new float[1];
                for (Shop shop : shopList) {
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), shop.getLatitude(), shop.getLongitude(), result);
                    shop.setDistance(result[0]);
                }
                // The sort is stable, so shops at equal distance keep their cached order.
                Collections.sort(shopList, (a, b) -> Float.compare(a.getDistance(), b.getDistance()));
            }
        }
        // The view is also notified when the cache is null, so it then shows an empty list.
        notifyDataSetChanged();
    }
}
