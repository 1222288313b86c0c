package hu.gallerix.okoslotto.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.NewsDownloadedEvent;
import hu.gallerix.okoslotto.model.News;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the news list with the cached News entries. It reloads itself whenever a
 * NewsDownloadedEvent arrives while registered on the bus.
 */
public class NewsListAdapter extends BaseAdapter {

    private static final String TAG = NewsListAdapter.class.getSimpleName();
    private final List<News> newsList = new ArrayList<>();

    public NewsListAdapter() {

    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
        }

        News news = getItem(position);
        TextView date = convertView.findViewById(R.id.news_date);
        TextView lead = convertView.findViewById(R.id.news_lead);

        // The date line is hidden for news without a date, as on the news screen.
        if (news.getFromDate() != null) {
            date.setText(DateUtils.DEFAULT_DATE_FORMAT.format(news.getFromDate()));
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
        }
        lead.setText(news.getLead());

        return convertView;
    }

    /**
     * Call this before expecting download events to refresh the list. Pair it with unregister() so
     * the bus releases this adapter.
     */
    public void register() {
        ServiceLocator.bus().register(this);
    }

    public void unregister() {
        ServiceLocator.bus().unregister(this);
    }

    @Subscribe
    public void onNewsDownloadedEvent(NewsDownloadedEvent event) {
        Log.d(TAG, "onNewsDownloadedEvent() called");
        initNewsList();
    }

    /**
     * Rebuilds the list from the cache. If nothing is cached the list stays empty.
     */
    public void initNewsList() {
        newsList.clear();
        List<News> cached = ServiceLocator.cacheService().getNewsData();
        if (cached != null) {
            newsList.addAll(cached);
        }
        notifyDataSetChanged();
    }
}
