/*
 * Compound widget that shows one lottery ticket field or one draw result. It has the selected or
 * winning numbers in up to three CircleViews, an optional joker row, a title, a delete button and
 * an expandable pane with a prize table. Callers inflate it, so that onFinishInflate binds the
 * children, then call init. init resets every child to a base state, fills the numbers, title and
 * joker row from the field or draw, and stores the prize list and week number. onToggleMoreInfo,
 * wired to the circles and pane, swaps the circle colors between a neutral and a game-colored
 * style, flips the pane and rebuilds the prize rows through newPrizeLine and the two view-holder
 * classes.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.Prize;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.TextUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;

import rx.functions.Action0;
import rx.functions.Action1;

public class DrawView extends LinearLayout {

	TextView title;
	TextView subTitle;
	ImageButton delete;

	CircleView circleViewA;
	CircleView circleViewB;
	CircleView circleViewC;

	View moreInfoPane;
	View moreInfoOpen;
	View moreInfoClose;

	TextView jokerTitle;
	CircleView circleViewJoker;

	LinearLayout prizeList;
	TextView prizeListTitle;
	RelativeLayout prizeListHeader;

	/**
	 * Kept from the constructor and used for the color and string lookups in onToggleMoreInfo and
	 * evaluateSuffixes.
	 */
	private Context context;
	private GameType gameType;

	/**
	 * Prize tiers of the current draw. It is null until init receives a draw, and reset nulls it
	 * again; isMoreInfoAvailable and the prize-row rebuild both depend on it.
	 */
	private List<Prize> mPrizes;

	/**
	 * Week of the year of the draw date, set by init only when a draw is given; prize rows are
	 * rebuilt only while it is non-null.
	 */
	private Integer weekNum;

	private Action1<Boolean> moreInfoPaneToggleListener;

	/**
	 * Money suffixes for Eurojackpot prize rows, set only by evaluateSuffixes, which init calls
	 * for Eurojackpot; reset does not clear them.
	 */
	String hufSuffixPrize;
	String euroSignSuffix;

	public DrawView(Context context) {
		super(context);
		this.context = context;
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding here, once the children exist, is what fills the view fields; every other method
		// assumes it has run.
		ButterKnife.bind(this);
	}

	public CircleView getCircleViewA() { return circleViewA; }
	public CircleView getCircleViewB() { return circleViewB; }
	public CircleView getCircleViewC() { return circleViewC; }

	@Override
	public void setClickable(boolean clickable) {
		if (clickable) {
			circleViewA.setOnClickListener(this::onToggleMoreInfo);
			circleViewB.setOnClickListener(this::onToggleMoreInfo);
			circleViewC.setOnClickListener(this::onToggleMoreInfo);
			moreInfoPane.setOnClickListener(this::onToggleMoreInfo);
			moreInfoOpen.setOnClickListener(this::onToggleMoreInfo);
			moreInfoClose.setOnClickListener(this::onToggleMoreInfo);
			prizeList.setOnClickListener(this::onToggleMoreInfo);
			jokerTitle.setOnClickListener(this::onToggleMoreInfo);
			circleViewJoker.setOnClickListener(this::onToggleMoreInfo);
		} else {
			circleViewA.setOnClickListener(null);
			circleViewB.setOnClickListener(null);
			circleViewC.setOnClickListener(null);
			moreInfoPane.setOnClickListener(null);
			moreInfoOpen.setOnClickListener(null);
			moreInfoClose.setOnClickListener(null);
			prizeList.setOnClickListener(null);
			jokerTitle.setOnClickListener(null);
			circleViewJoker.setOnClickListener(null);

			circleViewA.setClickable(false);
			circleViewB.setClickable(false);
			circleViewC.setClickable(false);
			moreInfoPane.setClickable(false);
			moreInfoOpen.setClickable(false);
			moreInfoClose.setClickable(false);
			prizeList.setClickable(false);
			jokerTitle.setClickable(false);
			circleViewJoker.setClickable(false);
		}

		super.setClickable(clickable);

	}

	/**
	 * Decides whether the pane may open. JOKER always may, and otherwise a prize list is needed.
	 * Once mPrizes is set, one of the two visibility tests always holds, so the result is then
	 * true.
	 */
	private boolean isMoreInfoAvailable() {
		if (gameType == GameType.JOKER)
			return true;
		else if (mPrizes == null)
			return false;
		else if (prizeList.getVisibility() != VISIBLE && circleViewJoker.getVisibility() != VISIBLE) {
			return true;

		} else if (prizeList.getVisibility() == VISIBLE || circleViewJoker.getVisibility() == VISIBLE) {
			return true;
		}
		return false;
	}


	/**
	 * First swaps styles: if circle A's border override equals neutral_200, the circles take the
	 * game's colors, otherwise they return to the neutral palette. This swap happens even when the
	 * pane cannot open. It then flips the pane, reports the new state to the listener and, on
	 * opening, rebuilds the prize rows.
	 */
	public void onToggleMoreInfo(View view) {
		if (getCircleViewA().getBorderColorOverride() == ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null)) {
			setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getSecondaryColor(), null));
			setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getSecondaryColor(), null));
			getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getTextColor(), null));

			// Joker overrides the colors just set: no border, a joker_secondary fill and white
			// text on circle A.
			if (gameType == GameType.JOKER) {
				setCircleViewBorderColorOverride(0);
				setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.joker_secondary, null));
				getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
			} else {
				if (gameType == GameType.PUTTO) {
					getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getPrimaryColor(), null));
					getCircleViewB().setColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getPrimaryColor(), null));
					getCircleViewB().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getTextColor(), null));
				} else if (gameType == GameType.EUROJACKPOT) {
					setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getPrimaryColor(), null));
					setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getPrimaryColor(), null));
					getCircleViewC().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getSecondaryColor(), null));
					getCircleViewC().setColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getSecondaryColor(), null));
					getCircleViewC().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), gameType.getTextColor(), null));
				}
			}
		} else {
			setCircleViewBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
			setCircleViewColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
			getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));

			// In the neutral style Keno dims the joker circle, since it has no second number
			// circle to reset.
			if (gameType == GameType.KENO) {
				getCircleViewJoker().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_100, null));
			} else if (gameType == GameType.PUTTO) {
				getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
				getCircleViewB().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
				getCircleViewB().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
			} else if (gameType == GameType.EUROJACKPOT) {
				getCircleViewC().setBorderColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_200, null));
				getCircleViewC().setColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_25, null));
				getCircleViewC().setTextColorOverride(ResourcesCompat.getColor(context.getResources(), R.color.neutral_900, null));
			}
		}

		if (!isMoreInfoAvailable()) {
			return;
		}

		// The new state is the opposite of the current pane visibility; the listener receives that
		// value after the pane has already changed.
		boolean showing = moreInfoPane.getVisibility() == VISIBLE;

		setMoreInfoPaneVisible(!showing);
		if (this.moreInfoPaneToggleListener != null) {
			this.moreInfoPaneToggleListener.call(!showing);
		}

		if (moreInfoPane.getVisibility() == VISIBLE) {
			prizeListTitle.setVisibility(VISIBLE);
			prizeListHeader.setVisibility(VISIBLE);

			// Rows are rebuilt only for a view initialised with a draw; for a field-only view
			// weekNum is null and the list stays as it is.
			if (weekNum != null) {
				OLTAnalytics.trackEvent(ServiceLocator.context().getString(R.string.ga_jatekok), ServiceLocator.context().getString(gameType.getTrackName()),
					String.format(ServiceLocator.context().getString(R.string.ga_nyeremenytabla_kinyitasa), weekNum));
				LinearLayout pl = ButterKnife.findById(moreInfoPane, R.id.prize_list);
				// keep the header row, rebuild the prize rows
				if (pl.getChildCount() > 1) {
					// Example: a header plus 5 old rows gives a child count of 6, so
					// removeViews(1, 5) drops the 5 rows. Reopening the pane therefore never
					// duplicates rows.
					pl.removeViews(1, pl.getChildCount() - 1);
				}
				// One row per prize tier, in mPrizes order. Eurojackpot rows use a layout with a
				// second hit-number column, and each row is inflated unattached, filled, then
				// added.
				for (int i = 0; i < mPrizes.size(); i++) {
					View elemView;
					if (gameType == GameType.EUROJACKPOT) {
						elemView = LayoutInflater.from(pl.getContext()).inflate(R.layout.listitem_prize_list_eurojackpot, pl, false);
					} else {
						elemView = LayoutInflater.from(pl.getContext()).inflate(R.layout.listitem_prize_list, pl, false);
					}
					newPrizeLine(i, elemView, pl, hufSuffixPrize, euroSignSuffix);
					pl.addView(elemView);
					pl.requestLayout();
					moreInfoPane.requestLayout();
				}
			}
		}
	}

	/**
	 * Wraps convertView in the view holder for the game, stores the holder as the view's tag and
	 * shows mPrizes at index. mPrizes must be set and index must fall within it; only the
	 * Eurojackpot holder uses the two suffixes.
	 */
	public View newPrizeLine(int index, View convertView, ViewGroup parent, String hufSuffix, String euroSuffix) {
		PrizeItemViewHolder vh;
		if (gameType == GameType.EUROJACKPOT)
			vh = new EurojackpotPrizeItemViewHolder(convertView, hufSuffix, euroSuffix);
		else vh = new PrizeItemViewHolder(convertView);
		convertView.setTag(vh);
		vh.setData(gameType, mPrizes.get(index), index);
		convertView.requestLayout();
		return convertView;
	}

	public void setMoreInfoPaneVisibilityListener(Action1<Boolean> listener) {
		moreInfoPaneToggleListener = listener;
	}

	/**
	 * Shows or hides the pane and the prize list inside it together. The open indicator is visible
	 * only when the pane is closed and could be opened.
	 */
	public void setMoreInfoPaneVisible(boolean show) {
		if (show) {
			moreInfoPane.setVisibility(VISIBLE);
			LinearLayout prizeList = ButterKnife.findById(moreInfoPane, R.id.prize_list);
			prizeList.setVisibility(VISIBLE);
			moreInfoPane.requestLayout();
		} else {
			moreInfoPane.setVisibility(GONE);
			LinearLayout prizeList = ButterKnife.findById(moreInfoPane, R.id.prize_list);
			prizeList.setVisibility(GONE);
		}

		moreInfoOpen.setVisibility(isMoreInfoAvailable() && !show ? VISIBLE : GONE);
	}

	private Action0 deleteAction;

	/**
	 * Runs the action stored by setDeleteAction; with none stored, the click does nothing.
	 */
	public void deleteClicked(View view) {
		if (deleteAction != null) {
			deleteAction.call();
		}
	}

	/**
	 * Puts every child into the base state used before each init: only circle A visible, color
	 * overrides cleared, pane closed, titles and joker row hidden, prizes and week forgotten.
	 * Click handling is re-enabled through setClickable(true). gameType and the suffix strings are
	 * not cleared.
	 */
	public void reset() {
		title.setVisibility(GONE);
		subTitle.setVisibility(GONE);
		delete.setVisibility(GONE);

		circleViewA.setVisibility(VISIBLE);
		circleViewA.setColorOverride(0, false);

		circleViewB.setVisibility(GONE);
		circleViewB.setColorOverride(0, false);

		circleViewC.setVisibility(GONE);
		circleViewC.setColorOverride(0, false);

		moreInfoPane.setVisibility(GONE);
		moreInfoOpen.setVisibility(GONE);
		moreInfoClose.setVisibility(GONE);
		prizeList.setVisibility(GONE);

		jokerTitle.setVisibility(GONE);
		circleViewJoker.setVisibility(GONE);

		mPrizes = null;
		weekNum = null;

		setClickable(true);
	}

	public void init(GameType gameType, Field field) {
		init(gameType, field, null);
	}

	public void init(GameType gameType, Draw draw) {
		init(gameType, null, draw);
	}

	/**
	 * Picks the Eurojackpot money suffixes. Draws dated after a fixed cutoff built with Calendar
	 * use the *_prize_new strings, and earlier draws use the older pair. A null draw leaves the
	 * current values.
	 */
	private void evaluateSuffixes(Draw draw) {
		if (draw == null)
			return;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 2024);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 2);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		Date jan2Date = calendar.getTime();

		if (draw.getDrawDate().after(jan2Date)) {
			hufSuffixPrize = context.getString(R.string.suffix_huf_prize_new);
			euroSignSuffix = context.getString(R.string.suffix_euro_prize_new);
		} else {
			hufSuffixPrize = context.getString(R.string.suffix_huf_prize);
			euroSignSuffix = context.getString(R.string.suffix_euro_prize);
		}
	}

	/**
	 * Resets, then fills the widget. Numbers come from the field when one is given, otherwise from
	 * the draw's winning numbers; with neither, the circles get empty lists. The title, prize
	 * list, week number and joker row are set only when a draw is present.
	 */
	public void init(GameType gameType, Field field, Draw draw) {
		reset();

		this.gameType = gameType;

		List<String> selectedA = Collections.emptyList();
		List<String> selectedB = Collections.emptyList();

		if (field != null) {
			selectedA = Java8Support.StreamSupport.of(field.getSelectedNumbers().toArray()).map(String::valueOf).collect(Collectors.toList());
		} else if (draw != null) {
			selectedA = Draw.getWinningNumbersA(draw.getWinningNumbers(), gameType);
		}
		if (gameType == GameType.EUROJACKPOT){
			evaluateSuffixes(draw);
		}

		circleViewA.init(selectedA, gameType, gameType.getDisplayColumnsA());

		// Only games with a positive second column count show a second set: Putto in circle B and
		// Eurojackpot in circle C. Any other game with a positive count matches no case and shows
		// nothing extra.
		if (gameType.getDisplayColumnsB() > 0) {
			switch (gameType) {
				case PUTTO:

					if (field != null) {
						// The field is cast to the game's own field type to reach its second
						// field, so a field of another type here throws ClassCastException.
						selectedB = Java8Support.StreamSupport.of(((PuttoField) field).getFieldB().getSelectedNumbers().toArray()).map(String::valueOf).collect(Collectors.toList());
					} else if (draw != null) {
						selectedB = Draw.getWinningNumbersB(draw.getWinningNumbers(), gameType);
					}

					circleViewB.setColorOverride(circleViewB.getContext().getResources().getColor(gameType.getPrimaryColor()));
					circleViewB.init(selectedB, gameType, gameType.getDisplayColumnsB());
					circleViewB.setVisibility(VISIBLE);
					break;
				case EUROJACKPOT:
					if (field != null) {
						selectedB = Java8Support.StreamSupport.of(((EurojackpotField) field).getFieldB().getSelectedNumbers().toArray()).map(String::valueOf).collect(Collectors.toList());
					} else if (draw != null) {
						selectedB = Draw.getWinningNumbersB(draw.getWinningNumbers(), gameType);
					}
					circleViewA.setColorOverride(circleViewA.getContext().getResources().getColor(gameType.getPrimaryColor()));
					circleViewC.init(selectedB, gameType, gameType.getDisplayColumnsB());
					circleViewC.setVisibility(VISIBLE);
					break;

			}
		}

		// Without a draw nothing more is shown, and moreInfoOpen stays hidden from reset.
		if (draw == null) return;

		weekNum = DateUtils.getWeekOfYear(draw.getDrawDate());
		// The title format depends on the game. Keno uses the formatted draw date or a no-date
		// message, and Putto the draw number. Eurojackpot uses the week plus a lowercase Tuesday
		// or Friday label, empty on other days, and every other game uses the week number.
		if (gameType == GameType.KENO) {
			String date = draw.getDrawDate() != null ? DateUtils.DATE_FORMAT.format(draw.getDrawDate()) : OkoslottoApplication.getInstance().getString(R.string.no_draw_date_message);
			setTitle(String.format(title.getContext().getString(gameType.getTitle()), date));
		} else if (gameType == GameType.PUTTO) {
			setTitle(String.format(title.getContext().getString(gameType.getTitle()), draw.getDrawNumber()));
		} else if (gameType == GameType.EUROJACKPOT) {
			int day = DateUtils.getDrawDay(draw.getDrawDate());
			String dayStr;
			if (day == Calendar.TUESDAY) {
				dayStr = OkoslottoApplication.getContext().getString(R.string.text_tuesday_draw_lowercase);
			} else if (day == Calendar.FRIDAY) {
				dayStr = OkoslottoApplication.getContext().getString(R.string.text_friday_draw_lowercase);
			} else {
				dayStr = "";
			}
			setTitle(String.format(OkoslottoApplication.getContext().getString(gameType.getTitle()), (int) weekNum, dayStr));
		} else setTitle(String.format(title.getContext().getString(gameType.getTitle()), (int) weekNum));

		mPrizes = draw.getPrizes();

		Draw jokerDraw = null;
		// Putto and Joker never show a joker row. Other games look up a cached joker draw for the
		// same week, and when none exists the row is hidden.
		if (gameType != GameType.PUTTO && gameType != GameType.JOKER) {
			jokerDraw = CacheService.INSTANCE.getJokerDrawByWeek().get(DateUtils.getWeekOfYear(draw.getDrawDate()));
		}
		// The finally block also runs on the early return, so the open and close indicators appear
		// whenever the pane can open, with or without a joker row.
		try {
			if (jokerDraw == null) {
				setJokerTitle(null);
				circleViewJoker.setVisibility(GONE);
				return;
			}

			setJokerTitle(String.format(jokerTitle.getContext().getString(GameType.JOKER.getTitle()), (int) DateUtils.getWeekOfYear(draw.getDrawDate())));
			circleViewJoker.setColorOverride(getResources().getColor(R.color.white));
			circleViewJoker.init(jokerDraw.getWinningNumbers(), GameType.JOKER, 6);
			circleViewJoker.setVisibility(VISIBLE);
		} finally {
			if (isMoreInfoAvailable()) {
				moreInfoOpen.setVisibility(VISIBLE);
				moreInfoClose.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * These color setters touch circle A only; onToggleMoreInfo reaches circles B and C through
	 * their getters.
	 */
	public void setCircleViewColorOverride(int color) {
		circleViewA.setColorOverride(color);
	}

	public void setCircleViewBorderColorOverride(int color) {
		circleViewA.setBorderColorOverride(color);
	}

	public void setTitleStyle(int resId) {
		TextViewCompat.setTextAppearance(title, resId);
	}

	public void setSubTitleStyle(int resId) {
		TextViewCompat.setTextAppearance(subTitle, resId);
	}

	public void setJokerTitleStyle(int resId) {
		TextViewCompat.setTextAppearance(jokerTitle, resId);
	}

	/**
	 * A resource id of zero or below hides the title instead of setting text.
	 */
	public void setTitle(int stringId) {
		if (stringId > 0) {
			title.setText(stringId);
			title.setVisibility(VISIBLE);
		} else {
			title.setVisibility(GONE);
		}
	}

	/**
	 * Null or empty text hides the title; the joker title and subtitle setters follow the same
	 * rule.
	 */
	public void setTitle(String str) {
		if (!TextUtils.isEmpty(str)) {
			title.setText(str);
			title.setVisibility(VISIBLE);
		} else {
			title.setVisibility(GONE);
		}
	}

	public void setJokerTitle(String str) {
		if (!TextUtils.isEmpty(str)) {
			jokerTitle.setText(str);
			jokerTitle.setVisibility(VISIBLE);
		} else {
			jokerTitle.setVisibility(GONE);
		}
	}


	public void setSubTitle(int stringId) {
		if (stringId > 0) {
			subTitle.setText(stringId);
			subTitle.setVisibility(VISIBLE);
		} else {
			subTitle.setVisibility(GONE);
		}
	}

	public void setSubTitle(String str) {
		if (!TextUtils.isEmpty(str)) {
			subTitle.setText(str);
			subTitle.setVisibility(VISIBLE);
		} else {
			subTitle.setVisibility(GONE);
		}
	}

	public void setTitleTextStyle(int resid) {
		title.setTextAppearance(title.getContext(), resid);
	}

	public void setSubTitleTextStyle(int resid) {
		subTitle.setTextAppearance(subTitle.getContext(), resid);
	}

	public void setTitleLongClickListener(OnLongClickListener listener) {
		title.setOnLongClickListener(listener);
	}

	/**
	 * A non-null action is stored and shows the delete button; null only hides the button and
	 * leaves any stored action in place.
	 */
	public void setDeleteAction(Action0 action) {
		if (action != null) {
			deleteAction = action;
			delete.setVisibility(VISIBLE);
		} else {
			delete.setVisibility(GONE);
		}

	}

	/**
	 * Holder for a Lotto or Joker prize row. ButterKnife binding on the row view fills its fields,
	 * including hufSuffix from resources.
	 */
	static class PrizeItemViewHolder {
		TextView hitNumber;
		TextView hitCount;
		TextView hitPrize;
		String hufSuffix;

		public PrizeItemViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		/**
		 * Prize index 1 is the top tier, so the hit count shown is the game's maximum minus (index
		 * - 1); for example, LOTTO6 with index 3 shows 4. Games not listed keep the layout's
		 * hitNumber text, and the amount always gets the HUF suffix.
		 */
		public void setData(GameType gameType, Prize prize, int i) {
			String moneyText = TextUtil.formatMoney(null, prize.getAmount(), hufSuffix);
			switch (gameType){
				case LOTTO5:
					hitNumber.setText(Integer.toString(5 - (prize.getIndex()-1)));
					break;
				case LOTTO6:
					hitNumber.setText(Integer.toString(6 - (prize.getIndex()-1)));
					break;
				case LOTTO7:
					hitNumber.setText(Integer.toString(7 - (prize.getIndex()-1)));
					break;
				case JOKER:
					hitNumber.setText(Integer.toString(6 - (prize.getIndex()-1)));
					break;
			}

			hitCount.setText(TextUtil.formatNumber(prize.getWinners()));
			hitPrize.setText(moneyText);
		}
	}

	/**
	 * Holder for a Eurojackpot prize row. Its hit labels come from two string arrays indexed by
	 * row position, and its money suffix depends on the tier.
	 */
	static class EurojackpotPrizeItemViewHolder extends DrawView.PrizeItemViewHolder {
		String[] euroHitNumbers1, euroHitNumbers2;
		TextView hitNumber2;
		String euroSignSuffix;
		String hufSuffixPrize;

		public EurojackpotPrizeItemViewHolder(View view, String hufSuff, String euroSuff) {
			super(view);
			euroHitNumbers1 = view.getContext().getResources().getStringArray(R.array.eurojackpot_hitnumbers1);
			euroHitNumbers2 = view.getContext().getResources().getStringArray(R.array.eurojackpot_hitnumbers2);
			euroSignSuffix = euroSuff;
			hufSuffixPrize = hufSuff;
		}

		@Override
		public void setData(GameType gameType, Prize prize, int i) {
			String euroType = "";
			// the first two prize tiers are shown in euro
			if (i == 0 || i == 1) {
				euroType = euroSignSuffix;
			} else {
				euroType = hufSuffixPrize;
			}

			String moneyText = TextUtil.formatMoney("", prize.getAmount(), euroType);

			// Row position i, not the prize's own index, picks both labels, so i must be within
			// both string arrays.
			hitNumber.setText(euroHitNumbers1[i]);
			hitNumber2.setText(euroHitNumbers2[i]);

			hitCount.setText(TextUtil.formatNumber(prize.getWinners()));
			hitPrize.setText(moneyText);
		}
	}

	/**
	 * BaseAdapter over a prize list that recycles row views through their tags. Eurojackpot rows
	 * take this DrawView's suffix fields at the moment a row is created.
	 */
	private class PrizeListAdapter extends BaseAdapter {

		private GameType gameType;
		private List<Prize> prizeList;

		public PrizeListAdapter(GameType gameType, List<Prize> prizeList) {
			this.gameType = gameType;
			this.prizeList = prizeList;
		}

		@Override
		public int getCount() {
			return prizeList != null ? prizeList.size() : 0;
		}

		@Override
		public Prize getItem(int i) {
			return prizeList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			PrizeItemViewHolder vh;

			if (view == null) {
				if (gameType == GameType.EUROJACKPOT) {
					view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_prize_list_eurojackpot, viewGroup, false);
					vh = new EurojackpotPrizeItemViewHolder(view, hufSuffixPrize, euroSignSuffix);
				} else {
					view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_prize_list, viewGroup, false);
					vh = new PrizeItemViewHolder(view);
				}
				view.setTag(vh);
			} else {
				// A recycled view already carries the holder made with it, so the cast holds only
				// while the adapter's game type matches the one in use when the view was created.
				if (gameType==GameType.EUROJACKPOT)
					vh = (EurojackpotPrizeItemViewHolder)view.getTag();
				else vh = (PrizeItemViewHolder)view.getTag();
			}
			// Rows alternate backgrounds: even positions are white and odd positions
			// gray_extranormal, so position 3 is gray.
			int color = viewGroup.getContext().getResources().getColor(i % 2 == 0 ? R.color.white : R.color.gray_extranormal);
			view.setBackgroundColor(color);

			vh.setData(gameType, getItem(i), i);

			view.requestLayout();

			return view;
		}

		/**
		 * Replaces the game and the data, then asks the attached list to redraw.
		 */
		public void setPrizeList(GameType gameType, List<Prize> prizeList) {
			this.gameType = gameType;
			this.prizeList = prizeList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the bound view fields through the binder; any method touching children needs a new
	 * bind after this.
	 */
	public void unbind() {
		ButterKnife.unbind(this);
	}

	public CircleView getCircleViewJoker() {
		return circleViewJoker;
	}
}
