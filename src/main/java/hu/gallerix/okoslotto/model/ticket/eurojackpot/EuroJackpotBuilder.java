/*
 * Small builder for an EurojackpotField whose B grid needs requiredB picks, which is 0 unless
 * setRequiredB is called.
 */
package hu.gallerix.okoslotto.model.ticket.eurojackpot;

class EuroJackpotBuilder {

    private int requiredB = 0;

    EuroJackpotBuilder setRequiredB(int val){
        requiredB = val;
        return this;
    }

    EurojackpotField build(){
        return new EurojackpotField(requiredB);
    }

}
