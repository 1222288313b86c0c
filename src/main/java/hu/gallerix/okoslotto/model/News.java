/*
 * Gson fills the fields by reflection from the feed's keys, and only getters are exposed, so the
 * values come only from parsing.
 */
package hu.gallerix.okoslotto.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One news item of the news feed, parsed by Gson. The content is HTML.
 */
public class News implements Serializable {

    /**
     * Stored instances read back only while this value matches.
     */
    private static final long serialVersionUID = 5187213958826148720L;

    @SerializedName("id")
    private int id;

    @SerializedName("lead")
    private String lead;

    @SerializedName("content")
    private String content;

    @SerializedName("pictureName")
    private String pictureName;

    /**
     * Null when the feed omits it; NewsListAdapter then hides the date line.
     */
    @SerializedName("fromDate")
    private Date fromDate;

    public int getId() {
        return id;
    }

    public String getLead() {
        return lead;
    }

    public String getContent() {
        return content;
    }

    public String getPictureName() {
        return pictureName;
    }

    public Date getFromDate() {
        return fromDate;
    }
}
