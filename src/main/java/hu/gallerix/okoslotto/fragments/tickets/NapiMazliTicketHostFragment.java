/*
 * Shows a Napi Mazli ticket as swipeable pages, one per ticket field, under a tab strip labelled
 * 1x, 2x and so on, with a next button below. onViewCreated takes the ticket from the arguments or
 * starts an empty one, sets the button from whether any field is complete, builds the adapter,
 * links the tabs to the pages and then jumps to a page chosen from the count of completed fields.
 * Pages made by the adapter switch the button through the callback interface. Bus events received
 * while the host is resumed move the pager to a given field.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.events.FieldDirtyEvent;
import hu.gallerix.okoslotto.events.SelectFirstEmptyFieldEvent;
import hu.gallerix.okoslotto.fragments.BaseFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.widgets.CheckableTabLayout;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.TicketTypeUtils;

import java8.util.stream.Collectors;

/**
 * Napi Mazli játék.
 * A szelvény mezői egy-egy fragmentben láthatók, a mezők között tab-okkal, illetve lapozással lehet navigálni.
 *
 * Legalább egy kitöltött mező esetén aktív a "Tovább gomb".
 */
public class NapiMazliTicketHostFragment extends BaseFragment implements NapiMazliTicketFragment.NapiMazliTicketCallback {
	public static final String TAG = "NapiMazliTicketHostFragment";
	private NapiMazliFieldAdapter adapter;
	private NapiMazliTicket ticket;

	CheckableTabLayout tabs;
	ViewPager2 viewPager;
	Button buttonNext;


	public static NapiMazliTicketHostFragment newInstance() {
        return new NapiMazliTicketHostFragment();
    }

    /**
     * Stores the ticket under the key that onViewCreated reads back; without arguments the host
     * starts with a new empty ticket.
     */
    public static NapiMazliTicketHostFragment newInstance(NapiMazliTicket ticket) {
		Bundle args = new Bundle();
		args.putSerializable("ticket", ticket);

		NapiMazliTicketHostFragment f = new NapiMazliTicketHostFragment();
		f.setArguments(args);

        return f;
    }

	private void setupTabLayout() {
		tabs.setBackgroundColor(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTabColor(), null));
		tabs.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
	}

	/**
	 * The mediator calls this for each page: position 0 gets the text 1x, position 2 gets 3x. The
	 * root of the tab_field layout must be a TextView, and updateTabStates further casts it to
	 * CheckedTextView.
	 */
	private void setupTab(TabLayout.Tab tab, int position) {
		tab.setCustomView(R.layout.tab_field);
		tab.setText((position + 1) + "x");
		((TextView) tab.getCustomView()).setText(tab.getText());
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.napi_mazli_ticket_fragment_host, container, false);
        ButterKnife.bind(this, view);
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "HostFragment onViewCreated");
		if (getArguments() == null) {
			ticket = new NapiMazliTicket();
		} else {
			ticket = (NapiMazliTicket) getArguments().getSerializable("ticket");
		}

        buttonNext.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(GameType.NAPIMAZLI.getPrimaryColor())));
		// mutate gives this button its own drawable state, so tinting it with the game colour does
		// not tint other users of the same selector resource.
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
		drawable.setTint(ResourcesCompat.getColor(getResources(), GameType.NAPIMAZLI.getPrimaryColor(), null));
		buttonNext.setBackground(drawable);
		buttonNext.setTextColor(ResourcesCompat.getColor(getResources(), GameType.NAPIMAZLI.getTextColor(), null));

		// The button starts enabled when at least one field is COMPLETE, which is the rule in the
		// class comment; after this the callback methods switch it.
		if (Java8Support.StreamSupport.of(ticket.getNapiMazliFields()).filter(field -> field.getState() == Field.State.COMPLETE).collect(Collectors.toList()).size() > 0) {
			enableNextButton();
		} else {
			disableNextButton();
		}

		// The adapter must be set before the mediator attaches, because the mediator builds one
		// tab per page of that adapter. The tabs exist only after attach, so updateTabStates has
		// to follow it.
		adapter = new NapiMazliFieldAdapter(this, ticket);
		viewPager.setAdapter(adapter);
        setupTabLayout();
        new TabLayoutMediator(tabs, viewPager, this::setupTab).attach();
  		updateTabStates();

		selectLastTab();
	}

	/**
	 * Posts the jump with a 50 ms delay on the pager's message queue, so it runs after the current
	 * onViewCreated pass ends. Position 0 needs no jump.
	 */
	private void selectLastTab() {
		int lastTicketPagePos = getLastFieldPosition();

		// ha 1 kitöltött és 1 üres mező(k) vannak a szelvényen vagy nincs kitöltött mező akkor mindvégig az első jelenjen meg
		if (lastTicketPagePos > 0 && tabs.getTabAt(lastTicketPagePos) != null) {
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(lastTicketPagePos);
				}
			}, 50);
		}
	}

	/**
	 * Returns the number of COMPLETE fields minus one, or 0 when no field is complete. It counts
	 * fields and does not record an index. Example: states complete, not complete, complete give
	 * lastCompletePage 1, so page 1 is shown.
	 */
	private int getLastFieldPosition() {
		NapiMazliField[] napiMazliFields = ticket.getNapiMazliFields();
		int defaultPosition = 0;
		int lastCompletePage = -1;

		for (NapiMazliField ticketField : napiMazliFields) {
			if (ticketField.getState() == Field.State.COMPLETE) {
				lastCompletePage++;
			}
		}

		if (lastCompletePage != -1) {
			defaultPosition = lastCompletePage;
		}

		return defaultPosition;
	}

	/**
	 * Mező tab-ok állapotának beállítása.
	 */
	private void updateTabStates() {
		Log.d(TAG, "updateTabStates");

		// Does nothing until there is exactly one tab per field, so the index i below is valid for
		// both the tabs and the fields.
		if (tabs == null || ticket == null || tabs.getTabCount() == 0 || tabs.getTabCount() != ticket.getNapiMazliFields().length) {
			return;
		}

		for (int i = 0; i < tabs.getTabCount(); i++) {
			TabLayout.Tab tab = tabs.getTabAt(i);

			if (tab != null) {
				CheckedTextView tabCustomView = (CheckedTextView)tab.getCustomView();

				if (tabCustomView != null) {
					tabCustomView.setChecked(ticket.getFields()[i].getState() == Field.State.COMPLETE);
				}
			}
		}
	}

	@SuppressWarnings("unused") // used by Otto bus
	@Subscribe
	public void onTicketDirtyEvent(FieldDirtyEvent event) {
		viewPager.setCurrentItem(event.getIndex());
	}

	@SuppressWarnings("unused") // used by Otto bus
	@Subscribe
	public void onSelectFirstEmptyFieldEvent(SelectFirstEmptyFieldEvent event) {
		Log.d(TAG, "HostFragment onSelectFirstEmptyFieldEvent "+event.getIndex());
		viewPager.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(event.getIndex());
					}
				}, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keep both event handlers active
		// only while the fragment is in the foreground.
		ServiceLocator.bus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceLocator.bus().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	private void disableNextButton() {
		buttonNext.setEnabled(false);
		buttonNext.setAlpha(0.2f);
	}

	private void enableNextButton() {
		buttonNext.setEnabled(true);
		buttonNext.setAlpha(1.f);
	}

	@Override
	public void triggerEnableNextButton() {
		enableNextButton();
	}

	@Override
	public void triggerDisableNextButton() {
		disableNextButton();
	}


	/**
	 * The page count always equals the ticket's field count. Each request for a position makes a
	 * new fragment, as the pager restores a removed page from its saved state; pages keeps the
	 * latest one per position.
	 */
	private static class NapiMazliFieldAdapter extends FragmentStateAdapter {
		Fragment parentFragment;
		NapiMazliTicket ticket;
		private SparseArray<Fragment> pages;

		public NapiMazliFieldAdapter(Fragment parentFragment, NapiMazliTicket ticket) {
			super(parentFragment);
			this.parentFragment = parentFragment;
			this.ticket = ticket;
			pages = new SparseArray<Fragment>(getItemCount());
		}

		@Override
		public Fragment createFragment(int position) {
			// The host is passed as the callback, which works because it implements
			// NapiMazliTicketCallback. Each page gets only its index, not the ticket.
			Fragment fragment = NapiMazliTicketFragment.newInstance(position, (NapiMazliTicketFragment.NapiMazliTicketCallback)parentFragment);
			pages.put(position, fragment);

			return fragment;
		}

		@Override
		public int getItemCount() {
			return ticket.getNapiMazliFields().length;
		}
	}

	public void onNextButtonClick(View view) {
		// Goes to the next step through TicketActivity, so the host must live inside that
		// activity. A failed check shows the message that the same utility builds for this ticket.
		if (TicketTypeUtils.checkNonCombinationTicketFulfillment(ticket)) {
			((TicketActivity) getActivity()).onNextPressed();
		} else {
			showCustomToast(TicketTypeUtils.getUserMessageForNonCombinationTicketFulfillmentError(ticket));
		}
	}
}
