/*
 * Connection outcomes of a data update; the three failure states share one general error message.
 */
package hu.gallerix.okoslotto.model;

import hu.gallerix.okoslotto.R;

public enum DataUpdateStatus {
    CONN_OFFLINE,
    CONN_ERROR,
    CONN_TIMEOUT,
    CONN_SUCCESS,
    NONE;

    /**
     * Reads the argument, not the receiver. CONN_SUCCESS and NONE get 0, meaning no string is
     * chosen.
     */
    public int getResourceStringId(DataUpdateStatus status) {
        int resourceStringId;

        switch (status) {
            case CONN_OFFLINE:
            case CONN_ERROR:
            case CONN_TIMEOUT:
                resourceStringId = R.string.data_connection_status_connection_general_error;
                break;
            default:
                resourceStringId = 0;
        }

        return resourceStringId;
    }
}
