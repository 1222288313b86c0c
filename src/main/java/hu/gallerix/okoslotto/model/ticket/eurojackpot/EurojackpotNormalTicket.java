/*
 * Normal Eurojackpot ticket with six independent fields, each picking 5 of 50 numbers plus 2 in
 * grid B. Only COMPLETE fields count: the price is their number times the base price plus the
 * joker price, the quantity is their number, and the SMS text starts with "EJ" and lists them
 * separated by FIELD_SEPARATOR.
 */
package hu.gallerix.okoslotto.model.ticket.eurojackpot;

import android.text.TextUtils;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.EurojackpotTicketFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.support.Java8Support;

import java.util.List;

import java8.util.stream.Collectors;

@TicketType(
		name = R.string.game_type_normal,
		description = R.string.game_type_description_eurojackpot_normal,
		ticketPresenter = EurojackpotTicketFragment.class
)
public class EurojackpotNormalTicket extends EurojackpotTicket {

	private EurojackpotField[] fields = {
			new EurojackpotField(),
			new EurojackpotField(),
			new EurojackpotField(),
			new EurojackpotField(),
			new EurojackpotField(),
			new EurojackpotField()
	};

	@Override
	public int getPrice() {
		int fieldCount = (int) Java8Support.StreamSupport
				.of(fields)
				.filter(field -> field.getState() == Field.State.COMPLETE)
				.count();

		// Example: two complete fields and a joker cost two Eurojackpot base prices plus one joker
		// base price; dirty or empty fields add nothing.
		return fieldCount * getGameType().getBasePrice()
				+ (TextUtils.isEmpty(getJoker()) ? 0 : GameType.JOKER.getBasePrice());
	}

	@Override
	public long getQuantity(){
		return Java8Support.StreamSupport
				.of(fields)
				.filter(field -> field.getState() == Field.State.COMPLETE)
				.count();
	}

	@Override
	public Field[] getFields() {
		return fields;
	}

	public void setFields(EurojackpotField[] fields) {
		// Stores a shallow copy of the array, so later slot changes in the caller's array don't
		// reach the ticket, but the field objects are shared.
		this.fields = fields.clone();
	}

	@Override
	public String getSmsContent() {
		// Incomplete fields are skipped, so with fields 1 and 3 complete the text lists those two
		// back to back.
		List<Field> fields = Java8Support.StreamSupport
				.of(this.fields)
				.filter(field -> field.getState() == Field.State.COMPLETE)
				.collect(Collectors.toList());

		String joker = TextUtils.isEmpty(getJoker()) ? "" : (SEPARATOR + "J" + getJoker());
		return "EJ" + SEPARATOR + TextUtils.join(FIELD_SEPARATOR, fields) + joker + METADATA;
	}
}
