package hu.gallerix.okoslotto.model;

/**
 * List item model that is used for the menu's Information section.
 */
public class InfoTypeWrapper {

    private InfoType infoType;
    private String title;

    public InfoType getInfoType() {
        return infoType;
    }

    public String getTitle() {
        return title;
    }

    public InfoTypeWrapper(InfoType infoType, String title) {
        this.infoType = infoType;
        this.title = title;
    }

    /**
     * Returns title, so an adapter that renders items through toString shows the title text.
     */
    @Override
    public String toString() {
        return title;
    }

}
