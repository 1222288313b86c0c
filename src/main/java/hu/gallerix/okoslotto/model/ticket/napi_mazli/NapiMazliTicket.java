/*
 * Encodes and prices a Napi Mazli ticket made of four NapiMazliField slots, on top of
 * LottoNormalTicket. Only COMPLETE fields count: they form the SMS text, and their bets are summed
 * in getTotalAmount. That method prices each draw of the selected range from the game type's
 * future price list and moves draws falling between 22:01 and 06:59 to 07:05. getPrice adds a
 * joker surcharge counted in weeks from cached NAPIMAZLI and JOKER draws.
 */
package hu.gallerix.okoslotto.model.ticket.napi_mazli;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.fragments.tickets.NapiMazliTicketFragment;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.Prices;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoNormalTicket;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@TicketType(ticketPresenter = NapiMazliTicketFragment.class, name = R.string.game_type_normal, description = R.string.game_type_description_napi_mazli_normal)
public class NapiMazliTicket extends LottoNormalTicket {

	public final static String SEPARATOR = ",";

	public final static String FIELD_SEPARATOR = ",";

	/**
	 * Each slot starts with bet 1 and no selections, so a new ticket has no COMPLETE field and
	 * getSmsContent returns null until one is filled.
	 */
	NapiMazliField[] napiMazliFields = {
			new NapiMazliField(1, null, null, null, null),
			new NapiMazliField(1, null, null, null, null),
			new NapiMazliField(1, null, null, null, null),
			new NapiMazliField(1, null, null, null, null)};

	/**
	 * Holds the shifted 07:05 draw time once getTotalAmount hits the closed window; the later
	 * draws of that same call are counted from it in 5-minute steps.
	 */
	private Date firstDraw;

	@Override
	public String getSmsContent() {
		List<NapiMazliField> completeFields = Java8Support.StreamSupport.of(getNapiMazliFields()) //
				.filter(field -> field.getState() == Field.State.COMPLETE) //
				.collect(Collectors.toList());
		if (completeFields.isEmpty()) {
			return null;
		}
		String content = "NM" + getSelectedRange().getMultiplier();
		for (int i = 0; i < completeFields.size(); i++) {
			// Each field gets a comma before it and, unless it is last, another after it, so two
			// fields under multiplier 2 give "NM2,1,5,7,12,3,,1,8,9,10,4" with an empty item
			// between them.
			content += FIELD_SEPARATOR + completeFields.get(i);
			if (i != completeFields.size() - 1) {
				content += FIELD_SEPARATOR;
			}
		}
		// The joker, if set, is appended as ",J" plus its value, and METADATA always ends the
		// text.
		return content + (TextUtils.isEmpty(getJoker()) ? "" : "," + "J" + getJoker()) + METADATA;
	}

	@Override
	public GameType getGameType() {
		return GameType.NAPIMAZLI;
	}

	@Override
	public String getDrawDescription(Context context) {
		List<String> descriptions = new ArrayList<>();
		descriptions.add(context.getString(getSelectedRange().getTitle(getGameType())).toLowerCase(Constants.LOCALE_HU) + context.getString(R.string.fav_sms_number_of_draws));
		descriptions.add(context.getString(R.string.fav_sms_normal));
		descriptions.add(napiMazliFields[0].getBet() + context.getString(R.string.fav_sms_bet));
		if (!TextUtils.isEmpty(getJoker())) {
			descriptions.add(context.getString(R.string.fav_sms_joker));
		}
		return StringUtils.join(descriptions, ", ");
	}

	public boolean isAtLeastOneFieldValid() {
		for(NapiMazliField napiMazliField : napiMazliFields){
			if(napiMazliField.getState() == Field.State.COMPLETE){
				return true;
			}
		}
		return false;
	}

	@Override
	public int getPrice() {
		int totalAmount = getTotalAmount(getGameType());
		if (!TextUtils.isEmpty(getJoker())) {
			// The joker surcharge is added once per ticket and is not multiplied by the field
			// bets.
			totalAmount += calculateNapiMazliJokerPrice(getSelectedRange().getMultiplier());
		}
		return totalAmount;
	}

	/**
	 * Counts the weeks from the later of two dates up to the range's last draw, then charges each
	 * week a JOKER price. The first date is Sunday 23:50 in the closing week of the first cached
	 * JOKER draw; the second is the opening of the first NAPIMAZLI draw. Both cached lists need at
	 * least one draw, since get(0) is called on each.
	 */
	protected static int calculateNapiMazliJokerPrice(int multiplier) {
		//The joker add-on is priced with the JOKER game type's prices
		List<Prices> prices = GameType.JOKER.getFuturePricesList();
		List<Draw> futureDraws = CacheService.INSTANCE.getSortedFutureDraws(GameType.NAPIMAZLI);
		Date endOfRange = null;
		// Multiplier 3 ends at the closing of cached draw index 2; with fewer cached draws the end
		// is estimated as now plus multiplier-1 days.
		if(futureDraws.size() > (multiplier-1)) {
			endOfRange = futureDraws.get(multiplier - 1).getClosingDate();
		}else{
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.DAY_OF_YEAR, multiplier-1);
			endOfRange = c.getTime();
		}

		Date firstJokerDraw = futureDraws.get(0).getOpeningDate();
		Draw jokerDraw = CacheService.INSTANCE.getSortedFutureDraws(GameType.JOKER).get(0);
		Date todayDate = new Date();

		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(jokerDraw.getClosingDate());
		// With Monday as the first day of the week, setting SUNDAY moves to the last day of the
		// joker draw's closing week.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 50);
		Date jokerClosingTime = c.getTime();

		Date actualStartDate;
		if (jokerClosingTime.after(firstJokerDraw)) {
			actualStartDate = jokerClosingTime;
		}else{
			actualStartDate = firstJokerDraw;
		}

		Calendar cal = Calendar.getInstance(Constants.LOCALE_HU);
		cal.setTime(actualStartDate);
		int startWeek = cal.get(Calendar.WEEK_OF_YEAR);
		cal.setTime(endOfRange);
		int endWeek = cal.get(Calendar.WEEK_OF_YEAR);
		int weekCount = endWeek - startWeek + 1;
		if (endWeek < startWeek) {
			// The range crosses a new year: the start's year has as many weeks as the week before
			// the end's week 1.
			cal.add(Calendar.WEEK_OF_YEAR, -endWeek);
			// Example: start week 51 and end week 2, with 52 weeks in the start year, give 2 - 51
			// + 1 = -48, then -48 + 52 = 4 weeks.
			weekCount += cal.get(Calendar.WEEK_OF_YEAR);
		}
		// Keeps at least one week.
		weekCount = Math.max(weekCount, 1);


		Log.d(TicketFinalizationFragment.TAG, "nap:" + DateFormat.format("yyyy.MM.dd", todayDate).toString());
		Log.d(TicketFinalizationFragment.TAG, "range:" + multiplier);
		Log.d(TicketFinalizationFragment.TAG, "week:" + weekCount);


		// With a single price entry, that entry's own price is ignored and each week costs the
		// JOKER base price, so 3 weeks at a base of 300 give 900.
		int price = GameType.JOKER.getBasePrice();

		if (prices.size() == 1) {
			int totalAmount = weekCount * price;
			Log.d(TicketFinalizationFragment.TAG, "sum:" + totalAmount);
			return totalAmount;
		} else {
			int totalAmount = 0;
			// Week i is dated now plus i weeks. It takes the price of the last entry whose fromDate
			// the week date is after, otherwise entry 0's price.
			for (int i = 0; i < weekCount; i++) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.WEEK_OF_YEAR, i);
				Date plusWeekDate = calendar.getTime();
				for(int x = 0; x < prices.size(); x++){
					try {
						if (plusWeekDate.after(prices.get(x).getFromDate())) {
							price = Integer.valueOf(prices.get(x).getPrice());
						} else if (x == 0) {
							price = Integer.valueOf(prices.get(0).getPrice());
						}
					} catch (ParseException e) {
						// An unreadable fromDate falls back to entry 0's price, and later entries
						// can still override it.
						price = Integer.valueOf(prices.get(0).getPrice());
					}
				}
				totalAmount += price;
			}
			Log.d(TicketFinalizationFragment.TAG, "sum:" + totalAmount);
			return totalAmount;
		}
	}

	@Override
	public int getTotalAmount(GameType gameType) {
		int betSum = Java8Support.StreamSupport.of(getNapiMazliFields()) //
				.filter(field -> field.getState() == Field.State.COMPLETE) //
				.mapToInt(field -> field.getBet()) //
				.sum();

		int price = gameType.getBasePrice();
		List<Integer> realProductPrices = new ArrayList<>();
		List<Prices> prices = gameType.getFuturePricesList();
		Date currentDate = new Date();
		int realPrice = 0;
		if (getSelectedRange().getMultiplier() > 1 && prices != null) {
			int index = -1;
			// Draw times step from now by 5 minutes until one falls in the closed window; from
			// then on they step from the 07:05 firstDraw. Example: at 21:55 with multiplier 3,
			// 21:55 and 22:00 stay, while 22:05 becomes 07:05 the next day and sets index to 2.
			for (int d = 0; d < getSelectedRange().getMultiplier(); d++) {
				Date thisDrawClosingDate = null;
				if (index == -1) {
					thisDrawClosingDate = add5MinutesToDate(currentDate, d);
					if (isBetMadeAfterClosing(thisDrawClosingDate)) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(thisDrawClosingDate);
						if (cal.get(Calendar.HOUR_OF_DAY) >= 22) {
							cal.add(Calendar.DATE, 1);
						}
						cal.set(Calendar.HOUR_OF_DAY, 7);
						cal.set(Calendar.MINUTE, 5);
						firstDraw = cal.getTime();
						thisDrawClosingDate = cal.getTime();
						index = d;
					}
				} else {
					thisDrawClosingDate = add5MinutesToDate(firstDraw, d - index);
				}

				int drawPrice = 0;
				for(Prices p : prices){
					try {
						// All three checks mean the draw time is at or after fromDate; every
						// matching entry overwrites drawPrice, so the last matching entry in list
						// order wins.
						if (thisDrawClosingDate.after(p.getFromDate()) || thisDrawClosingDate.equals(p.getFromDate()) || thisDrawClosingDate.compareTo(p.getFromDate()) == 0) {
							drawPrice = Integer.valueOf(p.getPrice());
						}
					} catch (ParseException e) {
						Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
					}
				}

				// A draw with no matching entry, or with a price of 0, costs the base price.
				if (drawPrice > 0) {
					realProductPrices.add(drawPrice);
				} else {
					realProductPrices.add(price);
				}
			}
			realPrice = 0;
			for (Integer integer : realProductPrices) {
				realPrice += integer;
			}
			return realPrice * betSum;
		} else {
			if (prices != null) {
				Date firstDrawDate = null;
				// The multiplier is at most 1 here, or the list is null. Only a bet in the closed
				// window consults the list, priced at the 07:05 draw time; otherwise the base
				// price is used.
				if (isBetMadeAfterClosing(currentDate)) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDate);
					if (cal.get(Calendar.HOUR_OF_DAY) >= 22) {
						cal.add(Calendar.DATE, 1);
					}
					cal.set(Calendar.HOUR_OF_DAY, 7);
					cal.set(Calendar.MINUTE, 5);
					firstDrawDate = cal.getTime();

					for(Prices p : prices){
						try {
							if (firstDrawDate.after(p.getFromDate()) || firstDrawDate.equals(p.getFromDate()) || firstDrawDate.compareTo(p.getFromDate()) == 0) {
								price = Integer.valueOf(p.getPrice());
							}
						} catch (ParseException e) {
							Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
						}
					}

					if (price > 0) {
						return (price * betSum) * getSelectedRange().getMultiplier();
					} else {
						return (gameType.getBasePrice() * betSum) * getSelectedRange().getMultiplier();
					}

				} else {
					return (price * betSum) * getSelectedRange().getMultiplier();
				}
			}
			return (price * betSum) * getSelectedRange().getMultiplier();
		}
	}

	/**
	 * stepCount counts 5-minute steps, so 3 adds 15 minutes.
	 */
	private Date add5MinutesToDate(Date date, int stepCount) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, stepCount * 5);
		return cal.getTime();
	}

	/**
	 * Closed means after 22:00 or before 07:00 by hour and minute: 22:00 and 07:00 are open, while
	 * 22:01 and 06:59 are closed.
	 */
	private boolean isBetMadeAfterClosing(Date currentDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		if (cal.get(Calendar.HOUR_OF_DAY) > 22 ||
				(cal.get(Calendar.HOUR_OF_DAY) == 22 && cal.get(Calendar.MINUTE) > 0)) {
			return true;
		}
		if (cal.get(Calendar.HOUR_OF_DAY) < 7) {
			return true;
		}
		return false;
	}

	@Override
	public List<TicketRangeOption> getRangeOptions() {
		// The multipliers of these ranges set how many draws getTotalAmount prices and which
		// cached draw ends the joker week count.
		return  Arrays.asList(TicketRangeOption.SINGLE,
				TicketRangeOption.TWO_DAYS,
				TicketRangeOption.THREE_DAYS,
				TicketRangeOption.FOUR_DAYS,
				TicketRangeOption.FIVE_DAYS,
				TicketRangeOption.SIX_DAYS,
				TicketRangeOption.ONE_WEEK,
				TicketRangeOption.TWO_WEEKS);
	}

	@Override
	public Field[] getFields() {
		return getNapiMazliFields();
	}

	@Override
	public void setFields(Field[] fields) {
		// The cast needs an array whose runtime type is NapiMazliField[]; a plain Field[] holding
		// NapiMazliField elements throws ClassCastException.
		this.napiMazliFields = (NapiMazliField[]) fields;
	}

	public NapiMazliField[] getNapiMazliFields() {
		return napiMazliFields;
	}

	@Override
	public int getPlayedNumbers() {
		return 0;
	}

	@Override public long getQuantity() {
		return 0;
	}

	@Override
	public boolean isJokerEnabled() { return true; }

}
