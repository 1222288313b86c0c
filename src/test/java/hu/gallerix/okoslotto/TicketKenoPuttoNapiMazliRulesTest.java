package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.util.ISO8601Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.keno.KenoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.ticket.keno.KenoNormalTicket;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoNormalTicket;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;

/**
 * The rules the Keno, Putto and Napi Mázli tickets rest on: the SMS bodies, Keno's combination
 * counts, the range (days, draws) prices with the dated price lists, the promo offer, Napi Mázli's
 * field validity.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketKenoPuttoNapiMazliRulesTest {

	private static final long HOUR = 3600_000L;

	/** 200 Ft per field and draw; Keno costs 250 Ft from 2 days 1 hour on. */
	@Before
	public void prices() {
		long now = System.currentTimeMillis();
		String before = ISO8601Utils.format(new Date(now - 60 * 24 * HOUR));
		String later = ISO8601Utils.format(new Date(now + 49 * HOUR));
		Map<GameType, GameInfo> games = new EnumMap<>(GameType.class);
		games.put(GameType.KENO, game("{price: 200, prices: [{fromDate: '" + before + "', price: 200}, {fromDate: '" + later + "', price: 250}]}"));
		games.put(GameType.PUTTO, game("{price: 200, prices: [{fromDate: '" + before + "', price: 200}]}"));
		games.put(GameType.NAPIMAZLI, game("{price: 200}"));
		CacheService.INSTANCE.setGamesData(games, true);
	}

	@Test
	public void kenoBodiesAndPrices() {
		KenoNormalTicket normal = new KenoNormalTicket();
		assertNull(normal.getSmsContent());
		KenoField[] fields = (KenoField[]) normal.getFields();
		mark(fields[0], 1, 10);
		fields[0].setBet(2);
		mark(fields[1], 11, 3); // 3 of 10: not sent, not paid
		fields[2].setGameType(4);
		mark(fields[2], 21, 4);
		normal.setSelectedRange(TicketRangeOption.TWO_DAYS);
		normal.setJoker("000123");
		assertEquals("KN2!10!2!1!2!3!4!5!6!7!8!9!10!!4!1!21!22!23!24!J000123", normal.getSmsContent());
		assertEquals(3, normal.getQuantity());
		normal.setJoker(null);
		// Bets 2 + 1 for 2 days at 200 Ft
		assertEquals(3 * 2 * 200, normal.getPrice());
		// A week: 3 days at 200 Ft, then 4 at 250 Ft
		normal.setSelectedRange(TicketRangeOption.ONE_WEEK);
		assertEquals(3 * (3 * 200 + 4 * 250), normal.getPrice());

		KenoCombinationTicket combination = new KenoCombinationTicket();
		KenoField field = (KenoField) combination.getFields()[0];
		field.setGameType(8);
		field.setBet(2);
		mark(field, 31, 10);
		assertEquals("KK1!8!10!2!31!32!33!34!35!36!37!38!39!40", combination.getSmsContent());
		// Every 8 of the 10 numbers: 45 combinations, each for bet 2
		assertEquals(45, combination.getQuantity());
		assertEquals(45 * 2 * 200, combination.getPrice());
		combination.setSelectedRange(TicketRangeOption.THREE_DAYS);
		assertEquals(45 * 2 * 3 * 200, combination.getPrice());
		// Game type equal to the marked count is a plain Keno field
		field.setCombinationType(8);
		field.clear();
		mark(field, 41, 8);
		assertEquals("KN3!8!2!41!42!43!44!45!46!47!48", combination.getSmsContent());
		assertEquals(1, combination.getQuantity());
	}

	@Test
	public void puttoBodiesAndPrices() {
		PuttoNormalTicket normal = new PuttoNormalTicket();
		PuttoField[] fields = (PuttoField[]) normal.getFields();
		fields[0].setBet(2);
		mark(fields[0], 1, 8);
		mark(fields[0].getFieldB(), 4, 1);
		mark(fields[1], 11, 8); // no B number: not sent, not paid
		normal.setSelectedRange(TicketRangeOption.FIVE_DAYS);
		assertEquals("PT5!2!1!2!3!4!5!6!7!8!B!4", normal.getSmsContent());
		// Bet 2 for 5 draws at 200 Ft
		assertEquals(2 * 5 * 200, normal.getPrice());

		PuttoCombinationTicket combination = new PuttoCombinationTicket();
		PuttoField field = (PuttoField) combination.getFields()[0];
		field.getFieldB().setRequired(3);
		mark(field, 13, 8);
		mark(field.getFieldB(), 1, 3);
		assertEquals("PT1!1!13!14!15!16!17!18!19!20!B!1!2!3", combination.getSmsContent());
		// Each B number is one ticket
		assertEquals(3, combination.getQuantity());
		assertEquals(3 * 200, combination.getPrice());
		combination.setSelectedRange(TicketRangeOption.FIFTY_DRAWS);
		assertEquals(3 * 50 * 200, combination.getPrice());
	}

	@Test
	public void napiMazliBodyPriceAndFieldValidity() {
		NapiMazliTicket ticket = new NapiMazliTicket();
		assertNull(ticket.getSmsContent());
		NapiMazliField[] fields = ticket.getNapiMazliFields();
		assertEquals(Field.State.EMPTY, fields[0].getState());
		fields[0].setBet(2);
		assertEquals(Field.State.EMPTY, fields[0].getState());
		fields[0].setYear(85);
		fields[0].setMonth(3);
		fields[0].setDay(12);
		assertEquals(Field.State.DIRTY, fields[0].getState());
		fields[0].setSymbolId(7);
		assertEquals(Field.State.COMPLETE, fields[0].getState());
		fields[1].setYear(0);
		fields[1].setMonth(1);
		fields[1].setDay(1);
		fields[1].setSymbolId(20);
		fields[2].setYear(85); // dirty: not sent, not paid
		ticket.setSelectedRange(TicketRangeOption.THREE_DAYS);
		ticket.setJoker("123456");
		assertEquals("NM3,2,85,3,12,7,,1,0,1,1,20,J123456", ticket.getSmsContent());
		ticket.setJoker(null);
		// Bets 2 + 1 for 3 draws at 200 Ft
		assertEquals(3 * 3 * 200, ticket.getPrice());

		// A random field is a real date and symbol: years 00..99, months 1..12, days of that month, symbols 1..20
		boolean yearZero = false;
		for (int i = 0; i < 500; i++) {
			NapiMazliField field = new NapiMazliField(1, null, null, null, null);
			field.randomize();
			int month = field.getMonth();
			int days = month == 2 ? 28 : (month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31);
			assertEquals(Field.State.COMPLETE, field.getState());
			assertTrue(field.toString(), field.getYear() >= 0 && field.getYear() <= 99);
			assertTrue(field.toString(), month >= 1 && month <= 12);
			assertTrue(field.toString(), field.getDay() >= 1 && field.getDay() <= days);
			assertTrue(field.toString(), field.getSymbolId() >= 1 && field.getSymbolId() <= 20);
			yearZero |= field.getYear() == 0;
		}
		assertTrue(yearZero);
	}

	/** The Joker on a Napi Mázli ticket costs the Joker price in effect that week: of three dated prices, the middle one. */
	@Test
	public void napiMazliJokerTakesThePriceInEffect() {
		long now = System.currentTimeMillis();
		String draw = "{opening_time: '" + ISO8601Utils.format(new Date(now - HOUR)) + "', closing_time: '" + ISO8601Utils.format(new Date(now + HOUR)) + "'}";
		Map<GameType, GameInfo> games = new EnumMap<>(CacheService.INSTANCE.getGamesData());
		games.put(GameType.NAPIMAZLI, game("{price: 200, draws: [" + draw + "]}"));
		games.put(GameType.JOKER, game("{price: 300, draws: [" + draw + "], prices: [{fromDate: '" + ISO8601Utils.format(new Date(now - 60 * 24 * HOUR))
				+ "', price: 300}, {fromDate: '" + ISO8601Utils.format(new Date(now - 24 * HOUR)) + "', price: 400}, {fromDate: '"
				+ ISO8601Utils.format(new Date(now + 60 * 24 * HOUR)) + "', price: 500}]}"));
		CacheService.INSTANCE.setGamesData(games, true);
		NapiMazliTicket ticket = new NapiMazliTicket();
		NapiMazliField field = ticket.getNapiMazliFields()[0];
		field.setYear(85);
		field.setMonth(3);
		field.setDay(12);
		field.setSymbolId(7);
		int withoutJoker = ticket.getPrice();
		ticket.setJoker("123456");
		// One draw: one week of Joker
		assertEquals(400, ticket.getPrice() - withoutJoker);
	}

	@Test
	public void promoOffer() {
		long now = System.currentTimeMillis();
		String running = window(now - HOUR, now + HOUR), over = window(now - 2 * HOUR, now - HOUR);
		GameInfo two = game("{specpromo: [{id: 1, " + over + "}, {id: 2, " + running + ", default_alert: 1}]}");
		// The second of two promos is the default one only when it says so
		assertSame(two.getSpecPromo().get(1), two.getDefaultSpecPromo());
		GameInfo first = game("{specpromo: [{id: 1, " + running + "}, {id: 2, " + over + "}]}");
		assertSame(first.getSpecPromo().get(0), first.getDefaultSpecPromo());
		assertTrue(DateUtils.checkIfPromotionAvailable(two.getSpecPromo().get(1).getStartTime(), two.getSpecPromo().get(1).getEndTime()));
		assertFalse(DateUtils.checkIfPromotionAvailable(two.getSpecPromo().get(0).getStartTime(), two.getSpecPromo().get(0).getEndTime()));
		assertNull(game("{specpromo: []}").getDefaultSpecPromo());
	}

	private static String window(long start, long end) {
		return "starttime: '" + ISO8601Utils.format(new Date(start)) + "', endtime: '" + ISO8601Utils.format(new Date(end)) + "'";
	}

	private static GameInfo game(String json) {
		return ServiceLocator.gson().fromJson(json, GameInfo.class);
	}

	/** Marks count numbers from first on. */
	private static void mark(Field field, int first, int count) {
		for (int n = first; n < first + count; n++) {
			field.toggle(n);
		}
	}
}
