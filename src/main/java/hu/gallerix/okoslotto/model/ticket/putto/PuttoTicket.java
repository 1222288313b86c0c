/*
 * Models a Putto ticket of four PuttoFields and derives its SMS text, quantity and price from only
 * the fields in COMPLETE state. getTotalAmount prices each draw of the selected range separately.
 * It steps through draw times five minutes apart starting from now, and moves a time that falls in
 * closed hours to 7:05. For each draw it takes the game's future price list entry that applies,
 * falling back to the base price. The firstDraw field is written during that walk and read by its
 * later steps. getDrawDescription reads the runtime class's TicketType annotation to tell
 * combination mode from normal mode.
 */
package hu.gallerix.okoslotto.model.ticket.putto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.Prices;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PuttoTicket extends Ticket {
    private PuttoField[] fields = new PuttoField[]{new PuttoField(), new PuttoField(), new PuttoField(),
            new PuttoField()};
    /**
     * Set by getTotalAmount to the 7:05 time a multi-draw walk jumps to. Later draws of the same
     * walk are counted from it.
     */
    private Date firstDraw;

    @Override
    public GameType getGameType() {
        return GameType.PUTTO;
    }

    /**
     * Adds five minutes per step. For example, time 3 gives inDate plus 15 minutes, and step 0
     * returns the same instant.
     */
    private Date add5MinutesToDate(Date inDate, int time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        cal.add(Calendar.MINUTE, time * 5);

        return cal.getTime();
    }

    /**
     * True from 22:01 through 06:59: the hour is above 22, or it is 22 with a nonzero minute, or
     * it is below 7. Both 22:00 and 07:00 count as open, and seconds are ignored, so 22:00:30 is
     * still open.
     */
    private boolean isBetMadeAfterClosing(Date date) {
        Calendar closingCal = Calendar.getInstance();
        closingCal.setTime(date);

        return (closingCal.get(Calendar.HOUR_OF_DAY) > 22)
                || (closingCal.get(Calendar.HOUR_OF_DAY) == 22) && (closingCal.get(Calendar.MINUTE) > 0)
                || (closingCal.get(Calendar.HOUR_OF_DAY) < 7);
    }

    /**
     * Starts with PT and the range multiplier, then the toString output of the complete fields
     * joined with FIELD_SEPARATOR, then METADATA. The method reference turns the filtered stream
     * into the Iterable that TextUtils.join expects.
     */
    @Override
    public String getSmsContent() {
        return "PT" + getSelectedRange().getMultiplier() + SEPARATOR + TextUtils.join(FIELD_SEPARATOR,
                Java8Support.StreamSupport.of(fields).filter(field -> field.getState() == Field.State.COMPLETE)::iterator)
                + METADATA;
    }

    @Override
    public int getPrice() {
        return getTotalAmount(getGameType());
    }

    /**
     * Counts fieldB picks across complete fields. For example, two complete fields with 1 and 3
     * fieldB numbers give 4.
     */
    @Override
    public long getQuantity() {
        return Java8Support.StreamSupport.of(fields).filter(field -> field.getState() == Field.State.COMPLETE).mapToInt(
                field -> field.getFieldB().getSelectedNumbers().size()).sum();
    }

    private int getTotalAmount(GameType gameType) {
        // betBase is the multiplier applied to each draw. For example, bets 2 and 1 with 3 and 1
        // fieldB numbers give 2*3 + 1*1 = 7.
        int betBase = Java8Support.StreamSupport.of(fields).filter(field -> field.getState() == Field.State.COMPLETE).mapToInt(
                field -> field.getBet() * field.getFieldB().getSelectedNumbers().size()).sum();

        int defaultPrice = gameType.getBasePrice();
        List<Integer> priceList = new ArrayList<>();

        List<Prices> pricesList = gameType.getFuturePricesList();
        Date datePrices = new Date();
        Date executionDate;
        int hour, cycle = -1;

        // Multi-draw ranges price each draw on its own because the draws can fall on either side
        // of a price change. With no price list, a multi-draw range takes the flat formula at the
        // end of the else branch.
        if (getSelectedRange().getMultiplier() > 1 && pricesList != null) {
            for (int i = 0; i < getSelectedRange().getMultiplier(); i++) {
                // Until a draw time lands in closed hours, draw i is now plus 5*i minutes. cycle
                // records the first index that landed there.
                if (cycle == -1) {
                    executionDate = add5MinutesToDate(datePrices, i);

                    if (isBetMadeAfterClosing(executionDate)) {
                        Calendar closingCal = Calendar.getInstance();
                        closingCal.setTime(executionDate);

                        hour = closingCal.get(Calendar.HOUR_OF_DAY);

                        // After 22:00 the next opening is the following day; before 7:00 it is
                        // later the same day.
                        if (hour >= 22) {
                            closingCal.add(Calendar.DATE, 1);
                        }

                        // Only the hour and minute are replaced, so the seconds and milliseconds
                        // of the current time remain.
                        closingCal.set(Calendar.HOUR_OF_DAY, 7);
                        closingCal.set(Calendar.MINUTE, 5);

                        firstDraw = closingCal.getTime();
                        executionDate = closingCal.getTime();

                        cycle = i;
                    }
                } else {
                    // After the jump, draws continue five minutes apart from firstDraw. For
                    // example, with cycle 3, draw i = 5 lands at 7:15.
                    executionDate = add5MinutesToDate(firstDraw, i - cycle);
                }

                int price = 0;

                // Every entry whose fromDate is at or before the draw time overwrites price, so
                // the last such entry in list order wins. The list is not sorted here.
                for (Prices priceValue : pricesList) {
                    try {
                        if (executionDate.after(priceValue.getFromDate()) ||
                                executionDate.equals(priceValue.getFromDate()) ||
                                executionDate.compareTo(priceValue.getFromDate()) == 0) {
                            price = Integer.valueOf(priceValue.getPrice());
                        }
                    } catch (ParseException e) {
                        Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
                    }
                }

                // When no entry matched, or the matched price is zero, the draw falls back to the
                // game's base price.
                if (price > 0) {
                    priceList.add(price);
                } else {
                    priceList.add(defaultPrice);
                }
            }

            int futureBetPrice = 0;

            for (Integer s : priceList) {
                futureBetPrice += s;
            }

            // For example, three draws priced 100, 100 and 150 with betBase 7 give 350 * 7 = 2450.
            return futureBetPrice * betBase;
        } else {
            // Covers a single draw, or any range with no price list. A future price is looked up
            // only when the bet is placed during closed hours, for the next 7:05 draw. Otherwise
            // the price is betBase times base price times multiplier.
            if (pricesList != null && isBetMadeAfterClosing(datePrices)) {
                Calendar closingCal = Calendar.getInstance();
                closingCal.setTime(datePrices);

                hour = closingCal.get(Calendar.HOUR_OF_DAY);

                if (hour >= 22) {
                    closingCal.add(Calendar.DATE, 1);
                }

                closingCal.set(Calendar.HOUR_OF_DAY, 7);
                closingCal.set(Calendar.MINUTE, 5);

                executionDate = closingCal.getTime();
                int price = 0;

                for (Prices priceValue : pricesList) {
                    try {
                        if (executionDate.after(priceValue.getFromDate()) ||
                                executionDate.equals(priceValue.getFromDate()) ||
                                executionDate.compareTo(priceValue.getFromDate()) == 0) {
                            price = Integer.valueOf(priceValue.getPrice());
                        }
                    } catch (ParseException e) {
                        Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
                    }
                }

                if (price > 0) {
                    return betBase * price * getSelectedRange().getMultiplier();
                } else {
                    return betBase * defaultPrice * getSelectedRange().getMultiplier();
                }
            } else {
                return betBase * defaultPrice * getSelectedRange().getMultiplier();
            }
        }
    }

    @Override
    public List<TicketRangeOption> getRangeOptions() {
        return Arrays.asList(TicketRangeOption.SINGLE, TicketRangeOption.TWO_DAYS, TicketRangeOption.FIVE_DAYS,
                TicketRangeOption.TEN_DRAWS, TicketRangeOption.TWENTY_DRAWS, TicketRangeOption.FIFTY_DRAWS);
    }

    @Override
    public Field[] getFields() {
        return fields;
    }

    /**
     * Stores a shallow copy of the array, so later writes to the caller's array do not reach the
     * ticket, but the PuttoField objects themselves are shared.
     */
    public void setFields(PuttoField[] fields) {
        this.fields = fields.clone();
    }

    @Override
    public boolean isJokerEnabled() {
        return false;
    }

    /**
     * Joins three parts with commas: the range title in Hungarian lower case followed by the draw
     * suffix, the mode text, and the bet.
     */
    @Override
    public String getDrawDescription(Context context) {
        ArrayList<String> saveTexts = new ArrayList<>();
        saveTexts.add(context.getString(getSelectedRange().getTitle(getGameType())).toLowerCase(Constants.LOCALE_HU) +
                context.getString(R.string.draw_text_draw_description));

        // Reads the annotation from the runtime class, so each subclass switches the text. A class
        // without TicketType reads as normal mode.
        boolean isCombinationMode = getClass().getAnnotation(TicketType.class) != null &&
                getClass().getAnnotation(TicketType.class).isCombinationMode();

        saveTexts.add(isCombinationMode ? context.getString(R.string.fav_sms_combination) :
                context.getString(R.string.fav_sms_normal));

        // Reports the bet of the first field only.
        saveTexts.add(fields[0].getBet() + context.getString(R.string.fav_sms_bet));

        return StringUtils.join(saveTexts, ", ");
    }
}
