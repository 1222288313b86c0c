/*
 * Eurojackpot field: the inherited grid is 5 of 50 numbers, and fieldB is a second grid of 10
 * numbers, or 12 when system property eurojackpot_2022 equals "true". The state combines both
 * grids, and toString emits A, then "B", then B, joined by Ticket.SEPARATOR.
 */
package hu.gallerix.okoslotto.model.ticket.eurojackpot;

import hu.gallerix.okoslotto.model.SystemProperties;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.TextUtil;

public class EurojackpotField extends Field {

    /**
     * Final, so the B grid is fixed at construction; only its required count can change, through
     * setFieldBRequired.
     */
    private final Field fieldB;


    public EurojackpotField() {
        super(50, 5, 10);
        // The property is read at construction, so an existing field keeps its B size if the
        // property changes later.
        if (isEuroJackpot2022Enabled()) {
            fieldB = new Field(12, 2, 10);
        } else {
            fieldB = new Field(10, 2, 10);
        }
    }

    public EurojackpotField(int requiredB) {
        super(50, 5, 10);
        if (isEuroJackpot2022Enabled()) {
            fieldB = new Field(12, requiredB, 10);
        } else {
            fieldB = new Field(10, requiredB, 10);
        }
    }

    public Field getFieldB() {
        return fieldB;
    }

    @Override
    public State getState() {
        // COMPLETE only when both grids are complete, and EMPTY only when both are empty. Any mix,
        // such as A complete and B empty, is DIRTY.
        if (super.getState() == State.COMPLETE && fieldB.getState() == State.COMPLETE) {
            return State.COMPLETE;
        } else if (super.getState() == State.EMPTY && fieldB.getState() == State.EMPTY) {
            return State.EMPTY;
        }

        return State.DIRTY;
    }

    @Override
    public String toString() {
        return TextUtil.join(Ticket.SEPARATOR, super.toString(), "B", fieldB);
    }

    public void setFieldBRequired(int requiredB){
        fieldB.setRequired(requiredB);
    }

    private boolean isEuroJackpot2022Enabled() {
        Boolean param = false;
        // The first property with this key decides, and a missing key leaves the result false.
        for (SystemProperties prop : ServiceLocator.cacheService().getSystemProperties()) {
            if (prop.getKey().equals("eurojackpot_2022")) {
                param = prop.getValue().equals("true");
                break;
            }
        }
        return param;
    }
}
