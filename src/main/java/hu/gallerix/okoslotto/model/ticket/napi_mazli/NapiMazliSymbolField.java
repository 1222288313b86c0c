package hu.gallerix.okoslotto.model.ticket.napi_mazli;

/**
 * One of the 20 Napi Mazli symbols shown in the symbol grid, with its check state.
 */
public class NapiMazliSymbolField {

    private final int id;
    private final int titleId;
    private final int resId;
    private boolean checked;

    public NapiMazliSymbolField(int id, int titleId, int resId) {
        this.id = id;
        this.titleId = titleId;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getResId() {
        return resId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
