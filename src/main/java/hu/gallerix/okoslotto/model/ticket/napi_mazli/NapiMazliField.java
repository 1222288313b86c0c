/*
 * Represents one Napi Mazli pick: an int bet plus four nullable selections (year, month, day and
 * symbol id). Its state comes from how many selections are set, randomize fills all four at once,
 * and toString gives the comma-joined text that NapiMazliTicket puts into the SMS.
 */
package hu.gallerix.okoslotto.model.ticket.napi_mazli;

import android.text.TextUtils;

import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.MathUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import java8.util.stream.Collectors;

public class NapiMazliField extends Field {

	private int bet;

	private Integer year;

	private Integer month;

	private Integer day;

	private Integer symbolId;

	public NapiMazliField(int bet, Integer year, Integer month, Integer day, Integer symbolId) {
		this.bet = bet;
		this.year = year;
		this.month = month;
		this.day = day;
		this.symbolId = symbolId;
		// required counts the four selections but not the bet, so the field is COMPLETE only when
		// year, month, day and symbolId are all non-null.
		this.required = 4;
	}

	@Override
	public String toString() {
		// The int bet always comes first and null selections are dropped, so bet 1 with only year
		// 5 and month 7 set gives "1,5,7".
		return TextUtils.join(",", Java8Support.StreamSupport.of(new Integer[]{bet, year, month, day, symbolId}) //
				.filter(integer -> integer != null) //
				.collect(Collectors.toList()));
	}

	@Override
	public Collection<Integer> getSelectedNumbers() {
		return Java8Support.StreamSupport.of(new Integer[]{year, month, day, symbolId}) //
				.filter(integer -> integer != null) //
				.collect(Collectors.toList());
	}

	@Override
	public void randomize() {
		Integer newYear = MathUtils.randomNumbers(0, 99, 1, Collections.emptyList()).first();
		Integer newMonth = MathUtils.randomNumbers(1, 12, 1, Collections.emptyList()).first();
		Integer maxDays = 31;
		// February always gets 28 days, with no leap-year check, so February 29 is never produced.
		if(newMonth == 2){
			maxDays = 28;
		}else if(Arrays.asList(4,6,9,11).contains(newMonth)){
			maxDays = 30;
		}
		// Months, days and symbol ids (1..20) start from 1; only the two-digit year has a 0.
		Integer newDay = MathUtils.randomNumbers(1, maxDays, 1, Collections.emptyList()).first();
		Integer newSymbolId= MathUtils.randomNumbers(1, 20, 1, Collections.emptyList()).first();
		setYear(newYear);
		setMonth(newMonth);
		setDay(newDay);
		setSymbolId(newSymbolId);
	}

	@Override
	public State getState() {
		// With required 4, four set values give COMPLETE, none give EMPTY and one to three give
		// DIRTY.
		if(getSelectedNumbers().size() == required){
			return State.COMPLETE;
		} else if(getSelectedNumbers().size() == 0) {
			return State.EMPTY;
		} else {
			return State.DIRTY;
		}
	}

	public int getBet() {
		return bet;
	}

	public void setBet(int bet) {
		this.bet = bet;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(Integer symbolId) {
		this.symbolId = symbolId;
	}

	@Override public int getRequired() {
		return this.required;
	}

	@Override
	public int getSelectedCount() {
		return getSelectedNumbers().size();
	}

}
