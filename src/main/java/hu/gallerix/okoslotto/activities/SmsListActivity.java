/*
 * Shows the list of sent SMS tickets and lets the user play one again. onCreate inflates the
 * layout, binds the views and attaches an adapter created with this activity as its click
 * listener. A play-button click on a row goes through onPlayTicketButtonClicked into
 * playTicketAgain, which logs analytics and then opens the ticket screen filled from that SMS.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.adapters.SmsListAdapter;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.favorite.SmsItem;

/**
 * Just a simple list
 *
 */
public class SmsListActivity extends BaseForFavoriteActivity implements SmsListAdapter.SmsClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.sms_list)
    ListView smsList;

    @Bind(R.id.empty_view)
    TextView mEmptyView;
    
    private SmsListAdapter smsListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_list);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and it must come before any use of toolbar or smsList.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        setStatusBarColor(R.color.primary);

        // When the adapter has no items, the list is hidden and this text view is shown instead.
        smsList.setEmptyView(mEmptyView);

        smsListAdapter = new SmsListAdapter(this);
        smsList.setAdapter(smsListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        OLTAnalytics.trackFirebaseScreen(
                String.format(getString(R.string.ga_elkuldott_smsek)), "SmsListActivity");

        // Redraws the rows from the adapter's current data on every resume, not only after
        // onCreate.
        smsListAdapter.notifyDataSetChanged();
        notifyAlphaSetBack(smsList);
    }

    @Override
    public void onDestroy() {
        // Unbinding before super.onDestroy clears the view fields that were set in onCreate.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void playTicketAgain(SmsItem smsItem, final View cardLayout) {

        // This custom event records which game the user restarted from this screen.
        Bundle gameNameBundle = new Bundle();
        gameNameBundle.putString(
                getString(R.string.firebaseAnalytics_game_name_parameter),
                getString(smsItem.getTicket().getGameType().getTrackName())
        );
        OkoslottoApplication.firebaseAnalytics.logEvent(
                getString(R.string.firebaseAnalytics_start_game_from_sent_messages_screen_event),
                gameNameBundle
        );

        Bundle item = OLTAnalytics.getGameItemBundle(
                getString(smsItem.getTicket().getGameType().getTrackName()),
                Double.valueOf(smsItem.getTicket().getGameType().getBasePrice())
        );
        // The standard view_item event carries the currency, the game's base price as its value,
        // and a one-element items array holding the game bundle.
        Bundle viewItem = new Bundle();
        viewItem.putString(
                FirebaseAnalytics.Param.CURRENCY,
                getString(R.string.firebaseAnalytics_huf_value)
        );
        viewItem.putDouble(
                FirebaseAnalytics.Param.VALUE,
                smsItem.getTicket().getGameType().getBasePrice()
        );
        viewItem.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{item});

        OkoslottoApplication.firebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.VIEW_ITEM, viewItem
        );

        // The extras carry the game type and the saved ticket, plus a flag marking that the ticket
        // screen was opened from this list. The inherited onListItemClick receives the tapped card
        // view together with this intent.
        Intent startIntent = new Intent(this, TicketActivity.class);
        startIntent.putExtra("gameType", smsItem.getTicket().getGameType());
        startIntent.putExtra("isStartedFromSms", true);
        startIntent.putExtra("ticket", smsItem.getTicket());
        onListItemClick(cardLayout, smsItem, startIntent);
    }

    @Override
    public void onPlayTicketButtonClicked(SmsItem item, View cardLayout) {
        playTicketAgain(item, cardLayout);
    }
}
