package hu.gallerix.okoslotto.fragments.tickets;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import hu.gallerix.okoslotto.model.ticket.TicketType;

/**
 * Builds the fragment for one ticket field from the presenter class named in a TicketType
 * annotation.
 */
public class TicketFactory {

    public static final String ARG_COMBINATION_MODE = "combinationMode";
    public static final String ARG_FIELD_INDEX = "fieldIndex";

    /**
     * Ez a metódus létrehozza az adott szelvényrészlethez tartozó fragmenst.
     * A ticketType megadja, hogy melyik játék melyik szelvényrészlete kéne majd.
     *
     * @param ticketType a játék + a szelvényrészlet adatai
     * @param fieldIndex a szelvényrészlet indexe (melyik mező)
     * @return a létrejött fragment, vagy null, ha nem sikerült létrehozni
     */
    public static Fragment createTicketFragment(final TicketType ticketType, final int fieldIndex) {
        try {
            // The presenter must be a Fragment with an accessible no-argument constructor.
            // Instantiation and access failures yield null, but a failed cast is not caught.
            final Fragment fragment = (Fragment) ticketType.ticketPresenter().newInstance();
            final Bundle bundle = new Bundle();
            bundle.putInt(ARG_FIELD_INDEX, fieldIndex);
            // The created fragment reads its field index and combination mode from these argument
            // keys.
            bundle.putBoolean(ARG_COMBINATION_MODE, ticketType.isCombinationMode());
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
