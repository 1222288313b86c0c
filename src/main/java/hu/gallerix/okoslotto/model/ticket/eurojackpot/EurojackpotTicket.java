/*
 * Shared Eurojackpot behaviour: a fixed game type, a single one-time range option, a joker that is
 * always allowed, and a readable draw description for the ticket.
 */
package hu.gallerix.okoslotto.model.ticket.eurojackpot;

import android.content.Context;
import android.text.TextUtils;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class EurojackpotTicket extends Ticket {

    @Override
    public GameType getGameType() {
        return GameType.EUROJACKPOT;
    }

    @Override
    public List<TicketRangeOption> getRangeOptions() {
        // A single option, so getSelectedRange falls back to it when no range has been set.
        return Collections.singletonList(TicketRangeOption.ONE_TIME_EUROJACKPOT);
    }

    @Override
    public String getDrawDescription(final Context context) {
        ArrayList<String> full = new ArrayList<>();
        full.add(context.getString(getSelectedRange().getTitle(getGameType())).toLowerCase(Constants.LOCALE_HU));
        // Reads the concrete subclass's TicketType annotation; a subclass without it is treated as
        // normal mode.
        boolean isCombinationMode = getClass().getAnnotation(TicketType.class) != null && getClass().getAnnotation(TicketType.class).isCombinationMode();
        full.add(isCombinationMode ? context.getString(R.string.fav_sms_combination) : context.getString(R.string.fav_sms_normal));

        if (!TextUtils.isEmpty(getJoker())) {
            full.add(context.getString(R.string.fav_sms_joker));
        }

        // The result is the range title lowercased with the Hungarian locale, then the normal or
        // combination label, then the joker label if a joker is set, all joined by ", ".
        return StringUtils.join(full, ", ");
    }

    @Override
    public boolean isJokerEnabled() {
        return true;
    }


}
