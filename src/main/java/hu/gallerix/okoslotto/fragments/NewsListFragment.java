/*
 * Shows news items in a list. The adapter is created once and reattached each time the view is
 * rebuilt. On every resume the adapter is registered and its news list is reloaded and redrawn. On
 * pause it is unregistered. Tapping an item opens NewsActivity with that item passed under the
 * extra "news".
 */
package hu.gallerix.okoslotto.fragments;

import android.app.Activity;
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
import hu.gallerix.okoslotto.activities.NewsActivity;
import hu.gallerix.okoslotto.adapters.NewsListAdapter;
import hu.gallerix.okoslotto.model.News;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;

public class NewsListFragment extends Fragment {

    private static final String TAG = NewsListFragment.class.getSimpleName();

    /**
     * Set by the binder during onCreateView and cleared by its unbind; onViewCreated and
     * onDestroyView dereference it.
     */
    ListView newsList;


    /**
     * Survives view destruction, so the same adapter instance is reattached each time
     * onViewCreated runs.
     */
    private NewsListAdapter newsAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NewsListFragment.
     */
    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    public NewsListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_news_list, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created only on the first view; later views reuse it.
        if (newsAdapter == null) {
            newsAdapter = new NewsListAdapter();
            Log.d(TAG, "NewsListAdapter created");
        }

        newsList.setAdapter(newsAdapter);

        // The item is read back from the list's adapter by position and sent in the intent under
        // the "news" key.
        newsList.setOnItemClickListener ( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) newsList.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("news", news);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_hirek), "NewsListFragment");

        // On each resume the adapter is registered first, then its news list is reloaded, then the
        // list view is told to redraw.
        if (newsAdapter != null) {
            Log.d(TAG, "Registering NewsListAdapter on event bus");

            newsAdapter.register();
            newsAdapter.initNewsList();
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (newsAdapter != null) {
            Log.d(TAG, "Unregistering NewsListAdapter from bus");
            // Paired with register in onResume, so the adapter is registered only while the
            // fragment is resumed.
            newsAdapter.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the list being destroyed; the adapter stays in newsAdapter for
        // reuse.
        newsList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
