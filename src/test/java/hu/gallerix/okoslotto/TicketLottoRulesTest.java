/*
 * Checks the ticket model on its own, with no screen: each test builds Lotto 5, 6, 7 or
 * Eurojackpot tickets, toggles numbers into their fields and compares getSmsContent, getQuantity
 * and getPrice with hand-worked values. The tickets read the SMS separator, the metadata and the
 * prices from CacheService.INSTANCE, so the @Before step must fill that shared cache before each
 * test. The helpers combination, euroCombination, euro and pick do all the marking through
 * Field.toggle, after setting the required counts where a ticket needs them.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import hu.gallerix.okoslotto.model.SystemProperties;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.response.GameResponse;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotNormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto5CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto5NormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto6CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto6NormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto7CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto7NormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;

/**
 * The rules the Lotto and Eurojackpot tickets rest on: the SMS bodies (separator and metadata from the system
 * properties), the combination tickets' bet counts and prices, the range and Joker prices.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketLottoRulesTest {

	/** System properties with another separator and metadata; prices that change in 2 weeks and (to 0) in 4. */
	@Before
	public void data() {
		// A "#" separator and an "@7" suffix in place of the fallbacks make every expected body
		// show that both are read from the cache and not written into the tickets.
		CacheService.INSTANCE.setSystemProperties(Arrays.asList(ServiceLocator.gson().fromJson(
				"[{\"key\": \"sms_separator\", \"value\": \"#\"}, {\"key\": \"sms_metadata\", \"value\": \"@7\"}]", SystemProperties[].class)));
		// One price list serves all three Lotto games: a base of 400, a listed 400 from 60 days
		// back, 450 from 14 days ahead and 0 from 28 days ahead, which the range test below walks
		// week by week.
		String lotto = "{\"price\": 400, \"prices\": [{\"fromDate\": \"" + date(-60) + "\", \"price\": 400}, {\"fromDate\": \""
				+ date(14) + "\", \"price\": 450}, {\"fromDate\": \"" + date(28) + "\", \"price\": 0}]}";
		// The JOKER price of 300 and the EUROJACKPOT price of 1000 are the figures that the Joker
		// and Eurojackpot prices below are worked from.
		CacheService.INSTANCE.setGamesData(ServiceLocator.gson().fromJson("{\"games\": {\"LOTTO5\": " + lotto + ", \"LOTTO6\": " + lotto
				+ ", \"LOTTO7\": " + lotto + ", \"JOKER\": {\"price\": 300}, \"EUROJACKPOT\": {\"price\": 1000}}}", GameResponse.class).getGames(), true);
	}

	@Test
	public void smsBodiesUseTheSeparatorAndMetadataOfTheSystemProperties() {
		Lotto5NormalTicket lotto5 = new Lotto5NormalTicket();
		pick(lotto5.getFields()[0], 1, 2, 3, 4, 5);
		pick(lotto5.getFields()[1], 7);
		pick(lotto5.getFields()[2], 10, 20, 30, 40, 90);
		lotto5.setSelectedRange(TicketRangeOption.FIVE_WEEKS_LOTTO);
		lotto5.setJoker("012345");
		// only complete fields are sent, joined with the doubled separator
		assertEquals("L55#1#2#3#4#5##10#20#30#40#90#J012345@7", lotto5.getSmsContent());
		Lotto6NormalTicket lotto6 = new Lotto6NormalTicket();
		// A ticket with no marked numbers gives null, not a body.
		assertNull(lotto6.getSmsContent());
		pick(lotto6.getFields()[0], 1, 2, 3, 4, 5, 45);
		assertEquals("L6#1#2#3#4#5#45@7", lotto6.getSmsContent());
		Lotto7NormalTicket lotto7 = new Lotto7NormalTicket();
		// Only the sixth field is filled, and the body holds just that field, with no empty places
		// for the five before it.
		pick(lotto7.getFields()[5], 1, 2, 3, 4, 5, 6, 35);
		assertEquals("LS#1#2#3#4#5#6#35@7", lotto7.getSmsContent());

		// combination(ticket, 2, 6) fixes 3 and 4 and then marks six others, 1, 2 and 5 to 8: the
		// fixed numbers follow F and the combination numbers follow K.
		assertEquals("K5#F#3#4#K#1#2#5#6#7#8@7", combination(new Lotto5CombinationTicket(), 2, 6).getSmsContent());
		Ticket lotto6Combination = combination(new Lotto6CombinationTicket(), 1, 7);
		lotto6Combination.setSelectedRange(TicketRangeOption.FIVE_WEEKS_LOTTO);
		lotto6Combination.setJoker("999999");
		// The Joker follows the fields as J and its six digits, and the metadata still comes last.
		assertEquals("K65#F#3#K#1#2#4#5#6#7#8#J999999@7", lotto6Combination.getSmsContent());
		// With no fixed numbers, K follows F straight away.
		assertEquals("K7#F#K#1#2#3#4#5#6#7#8@7", combination(new Lotto7CombinationTicket(), 0, 8).getSmsContent());

		EurojackpotNormalTicket euro = new EurojackpotNormalTicket();
		// Field 4 gets a single A number, so it stays incomplete and is left out: the body has
		// fields 0 and 3 only, each with its B numbers after B.
		euro(euro.getFields()[0], new int[]{1, 2, 3, 4, 50}, 1, 10);
		euro(euro.getFields()[3], new int[]{6, 7, 8, 9, 10}, 3, 4);
		euro(euro.getFields()[4], new int[]{11}, 5);
		euro.setJoker("000001");
		assertEquals("EJ#1#2#3#4#50#B#1#10##6#7#8#9#10#B#3#4#J000001@7", euro.getSmsContent());
		// euroCombination(6, 3) marks A numbers 1 to 6 and B numbers 1 to 3.
		assertEquals("KEJ#1#2#3#4#5#6#B#1#2#3@7", euroCombination(6, 3).getSmsContent());

		// without the properties: "!" and no metadata
		CacheService.INSTANCE.setSystemProperties(Collections.emptyList());
		// With no properties, the separator falls back to "!" and no metadata is added.
		assertEquals("!", CacheService.INSTANCE.getSmsSeparator());
		assertEquals("", CacheService.INSTANCE.getSmsMetaData());
	}

	@Test
	public void combinationTicketsPayForEveryBetTheirNumbersMake() {
		Ticket lotto5 = combination(new Lotto5CombinationTicket(), 2, 8);
		// Lotto 5 with 2 fixed numbers needs 3 more, picked from the 8 combination numbers.
		assertEquals(56, lotto5.getQuantity()); // C(8, 3)
		assertEquals(56 * 400, lotto5.getPrice());
		lotto5.setJoker("123456");
		// The Joker is added once, not once per bet.
		assertEquals(56 * 400 + 300, lotto5.getPrice());
		// Five fixed numbers leave one place, so each of the 40 combination numbers is one bet:
		// C(40, 1) = 40.
		assertEquals(40, combination(new Lotto6CombinationTicket(), 5, 40).getQuantity());
		assertEquals(330, combination(new Lotto6CombinationTicket(), 2, 11).getQuantity()); // C(11, 4)
		// With no fixed numbers Lotto 7 picks all 7 of 11: 330 bets at 400 each.
		assertEquals(330 * 400, combination(new Lotto7CombinationTicket(), 0, 11).getPrice()); // C(11, 7)
		// fixed numbers without combination numbers make no bet yet
		Lotto5CombinationTicket unfinished = new Lotto5CombinationTicket();
		unfinished.getCombinationField().setRequired(1);
		pick(unfinished.getCombinationField(), 3);
		// A combination ticket with nothing to combine yet prices at 0.
		assertEquals(0, unfinished.getPrice());

		EurojackpotCombinationTicket euro = euroCombination(7, 4);
		assertEquals(126, euro.getQuantity()); // C(7, 5) * C(4, 2)
		euro.setJoker("123456");
		// 126 bets at the Eurojackpot price of 1000, plus one Joker at 300.
		assertEquals(126 * 1000 + 300, euro.getPrice());
		// Five A numbers and three B numbers give C(5, 5) * C(3, 2) = 3 bets.
		assertEquals(3 * 1000, euroCombination(5, 3).getPrice());
	}

	@Test
	public void rangesAddUpTheWeeklyPricesAndTheJokerIsPaidOnce() {
		Lotto5NormalTicket ticket = new Lotto5NormalTicket();
		pick(ticket.getFields()[0], 1, 2, 3, 4, 5);
		pick(ticket.getFields()[3], 6, 7, 8, 9, 10);
		// Two complete fields on the first range: two bets at 400.
		assertEquals(2 * 400, ticket.getPrice());
		ticket.setJoker("123456");
		assertEquals(2 * 400 + 300, ticket.getPrice());
		ticket.setSelectedRange(TicketRangeOption.FIVE_WEEKS_LOTTO);
		// weeks 1-2 at 400, 3-4 at the new 450, week 5's listed 0 falls back to the base price; the Joker 5 x 300
		assertEquals(2 * (400 + 400 + 450 + 450 + 400) + 5 * 300, ticket.getPrice());

		EurojackpotNormalTicket euro = new EurojackpotNormalTicket();
		euro(euro.getFields()[0], new int[]{1, 2, 3, 4, 5}, 1, 2);
		euro(euro.getFields()[1], new int[]{1, 2, 3, 4, 6}, 1, 2);
		euro.setJoker("123456");
		// Two fields at 1000 and one Joker at 300, on a single draw.
		assertEquals(2 * 1000 + 300, euro.getPrice());
	}

	/**
	 * Sets the fixed count, marks the fixed numbers 3, 4 and so on, then switches the field to
	 * combination mode and sets how many combination numbers it takes. For fixed = 2 and numbers =
	 * 6 the loop ends with 1, 2 and 5 to 8 marked, as the body "K5#F#3#4#K#1#2#5#6#7#8@7" shows.
	 */
	private static Ticket combination(Ticket ticket, int fixed, int numbers) {
		LottoCombinationField field = (LottoCombinationField) ticket.getFields()[0];
		field.setRequired(fixed);
		for (int i = 0; i < fixed; i++) {
			field.toggle(3 + i);
		}
		field.setCombinationMode(true);
		field.getCombinationField().setRequired(numbers);
		// the lowest numbers that are not fixed
		for (int n = 1; n <= field.getCount(); n++) {
			field.toggle(n);
		}
		return ticket;
	}

	/**
	 * The A and B counts are set before marking, then A numbers 1 to a and B numbers 1 to b are
	 * toggled.
	 */
	private static EurojackpotCombinationTicket euroCombination(int a, int b) {
		EurojackpotCombinationTicket ticket = new EurojackpotCombinationTicket();
		EurojackpotField field = (EurojackpotField) ticket.getFields()[0];
		field.setRequired(a);
		field.setFieldBRequired(b);
		for (int i = 1; i <= a; i++) {
			field.toggle(i);
		}
		for (int i = 1; i <= b; i++) {
			field.getFieldB().toggle(i);
		}
		return ticket;
	}

	private static void euro(Field field, int[] a, int... b) {
		pick(field, a);
		pick(((EurojackpotField) field).getFieldB(), b);
	}

	/**
	 * Toggles each given number in the order given.
	 */
	private static void pick(Field field, int... numbers) {
		for (int n : numbers) {
			field.toggle(n);
		}
	}

	/** The feed's ISO-8601 time, days from now (an hour earlier, so that a week later is past it). */
	private static String date(int days) {
		// For days = 14 the time is now plus 14 * 24 - 1 = 335 hours, written with its zone offset
		// in the form the price feed uses.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(System.currentTimeMillis() + (days * 24L - 1) * 3600_000L));
	}
}
