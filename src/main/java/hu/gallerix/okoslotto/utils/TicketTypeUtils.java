/*
 * Static helpers that tell normal tickets from combination tickets, check whether a ticket's grids
 * are filled, and build localized miss-fill messages per game type. Game type decides how fields
 * are read: Putto and Eurojackpot fields carry a second B grid that must be complete together with
 * the main grid. The message builders read strings through the application-wide context, not a
 * passed one.
 */
package hu.gallerix.okoslotto.utils;

import android.content.Context;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.keno.KenoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;

import java.util.HashMap;

public final class TicketTypeUtils {
    private TicketTypeUtils() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * Returns an empty string for a null class. Otherwise it returns the combination title only
     * when a TicketType annotation is visible at runtime and its isCombinationMode is true; a
     * missing annotation gives the normal title.
     */
    public static String formatTicketTypeName(final Context context, Class<? extends Ticket> ticketClass) {
        if (ticketClass == null) {
            return "";
        }
        return context.getString(ticketClass.getAnnotation(TicketType.class) != null
                && ticketClass.getAnnotation(TicketType.class).isCombinationMode() ? R.string.ga_title_kombinacios : R.string.ga_title_normal);
    }

    public static String formatTicketTypeName(final Context context, boolean isCombinationMode) {
        return context.getString(isCombinationMode ? R.string.ga_title_kombinacios : R.string.ga_title_normal);
    }

    /**
     * True when the ticket is an instance of any of the four combination classes or their
     * subclasses. The ticket must not be null, since getClass is called on it.
     */
    public static Boolean isCombinationTicket(Ticket ticket) {
        return PuttoCombinationTicket.class.isAssignableFrom(ticket.getClass())
                || LottoCombinationTicket.class.isAssignableFrom(ticket.getClass())
                || KenoCombinationTicket.class.isAssignableFrom(ticket.getClass())
                || EurojackpotCombinationTicket.class.isAssignableFrom(ticket.getClass());
    }

    /**
     * Records three maps keyed by field index. fieldData marks a main grid whose pick count equals
     * its requirement. bFieldData marks the same for the B grid. activeFieldData marks any field
     * with a pick in either grid. A ticket with no fields returns false.
     */
    public static Boolean checkNonCombinationTicketFulfillment(Ticket ticket) {
        Boolean hasField2Fill = false;
        Boolean hasField2Required = false;
        Boolean hasFieldFilled = false;
        Boolean isFilled = false;
        HashMap<Integer, Boolean> fieldData = new HashMap<Integer, Boolean>();
        HashMap<Integer, Boolean> bFieldData = new HashMap<Integer, Boolean>();
        HashMap<Integer, Boolean> activeFieldData = new HashMap<Integer, Boolean>();

        for (int i = 0; i < ticket.getFields().length; i++) {
            Field field = ticket.getFields()[i];
            // A started but short grid sets hasField2Fill, which alone fails the ticket. An
            // over-full grid falls to the else branch and sets neither flag.
            if (field.getSelectedCount() > 0 && (field.getRequired() - field.getSelectedCount()) > 0) {
                hasField2Fill = true;
                fieldData.put(i, false);
            } else if (field.getSelectedCount() > 0 && (field.getRequired() - field.getSelectedCount()) == 0) {
                hasField2Required = true;
                fieldData.put(i, true);
            } else {
                fieldData.put(i, false);
            }
            activeFieldData.put(i, field.getSelectedCount() > 0);

            // On Putto and Eurojackpot tickets every field must be the matching field subclass, or
            // the cast throws ClassCastException.
            if (ticket.getGameType() == GameType.PUTTO) {
                PuttoField puttoField = (PuttoField) field;
                if (puttoField.getFieldB().getSelectedCount() > 0 && puttoField.getFieldB().getSelectedNumbers().size() == puttoField.getFieldB().getRequired()) {
                    bFieldData.put(i, true);
                } else {
                    bFieldData.put(i, false);
                }
                // A field with picks only in its B grid is still active, so it counts as
                // incomplete later.
                activeFieldData.put(i, activeFieldData.get(i) || puttoField.getFieldB().getSelectedCount() > 0);
            } else if (ticket.getGameType() == GameType.EUROJACKPOT) {
                EurojackpotField eurojackpotField = (EurojackpotField) field;
                if (eurojackpotField.getFieldB().getSelectedCount() > 0 && eurojackpotField.getFieldB().getSelectedNumbers().size() == eurojackpotField.getFieldB().getRequired()) {
                    bFieldData.put(i, true);
                } else {
                    bFieldData.put(i, false);
                }
                activeFieldData.put(i, activeFieldData.get(i) || eurojackpotField.getFieldB().getSelectedCount() > 0);
            }
        }
        Boolean hasIncompleteField = false;
        // Because a complete main grid also makes a field active, any active field whose two grids
        // are not both complete sets hasIncompleteField.
        if (ticket.getGameType() == GameType.PUTTO || ticket.getGameType() == GameType.EUROJACKPOT) {
            for (int i = 0; i < ticket.getFields().length; i++) {
                if (fieldData.get(i) && bFieldData.get(i)) {
                    hasFieldFilled = true;
                } else if ((fieldData.get(i) && !bFieldData.get(i)) || activeFieldData.get(i)) {
                    hasIncompleteField = true;
                }
            }
        }

        if (ticket.getGameType() == GameType.PUTTO || ticket.getGameType() == GameType.EUROJACKPOT) {
            // With a main requirement of 5 and a B requirement of 2, field 0 holding 5 and 2 picks
            // with all other fields untouched gives true. One B pick in field 1 makes that field
            // active but incomplete, so the result is false.
            isFilled = !hasField2Fill && hasField2Required && hasFieldFilled && !hasIncompleteField;
        } else {
            // hasFieldFilled is only set in the two-grid pass, so here only the first clause can
            // hold. With a requirement of 5, picks of 5, 0, 0 give true, and 5, 3 give false.
            isFilled = (!hasField2Fill && hasField2Required) || (hasFieldFilled && !hasIncompleteField);
        }

        return isFilled;
    }

    /**
     * With several fields, the ticket is filled only if no field is DIRTY. A single field must
     * hold exactly its required number of picks. At least one field is needed, because that branch
     * reads index 0.
     */
    public static Boolean checkCombinationTicketStageOneFulfillment(Ticket ticket) {
        Boolean isFilled = false;
        if (ticket.getFields().length > 1) {
            isFilled = true;
            for (int j = 0; j < ticket.getFields().length; j++) {
                if (ticket.getFields()[j].getState() == Field.State.DIRTY) {
                    isFilled = false;
                    break;
                }
            }
        } else {
            isFilled = ticket.getFields()[0].getSelectedCount() == ticket.getFields()[0].getRequired();
        }

        return isFilled;
    }

    /**
     * Scanning stops at the first DIRTY field. A ticket with no fields counts as filled.
     */
    public static Boolean checkCombinationTicketStageTwoFulfillment(Ticket ticket) {
        Boolean isFilled = true;
        for (int j = 0; j < ticket.getFields().length; j++) {
            if (ticket.getFields()[j].getState() == Field.State.DIRTY) {
                isFilled = false;
                break;
            }
        }

        return isFilled;
    }

    /**
     * The default single-grid text is formatted with field 0's requirement before the switch, so
     * field 0 must exist even for Keno. Putto and Eurojackpot replace it with the main and B
     * requirements.
     */
    public static String getUserMessageForNonCombinationTicketFulfillmentError(Ticket ticket) {
        String message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_single_grid_miss_fill), String.valueOf(ticket.getFields()[0].getRequired()));
        switch (ticket.getGameType()) {
            case KENO:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_keno_grid_miss_fill));
                break;
            case PUTTO:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_multi_grid_miss_fill), String.valueOf(ticket.getFields()[0].getRequired()), String.valueOf(((PuttoField) ticket.getFields()[0]).getFieldB().getRequired()));
                break;
            case EUROJACKPOT:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_multi_grid_miss_fill), String.valueOf(ticket.getFields()[0].getRequired()), String.valueOf(((EurojackpotField) ticket.getFields()[0]).getFieldB().getRequired()));
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Only the Putto branch reads field 0. Keno and Eurojackpot get fixed texts without arguments.
     */
    public static String getUserMessageForCombinationTicketStageOneFulfillmentError(Ticket ticket) {
        String message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_fixnumbers_grid_miss_fill));
        switch (ticket.getGameType()) {
            case KENO:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_keno_numbers_grid_miss_fill));
                break;
            case PUTTO:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_b_numbers_grid_miss_fill), String.valueOf(ticket.getFields()[0].getRequired()));
                break;
            case EUROJACKPOT:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_a_n_b_numbers_grid_miss_fill));
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Every game except Keno and Putto, Eurojackpot included, keeps the default combo-numbers
     * text.
     */
    public static String getUserMessageForCombinationTicketStageTwoFulfillmentError(Ticket ticket) {
        String message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_combonumbers_grid_miss_fill));
        switch (ticket.getGameType()) {
            case KENO:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_keno_numbers_grid_miss_fill));
                break;
            case PUTTO:
                message = String.format(OkoslottoApplication.getContext().getResources().getString(R.string.game_texts_combination_b_numbers_grid_miss_fill), String.valueOf(ticket.getFields()[0].getRequired()));
                break;
            default:
                break;
        }
        return message;
    }
}
