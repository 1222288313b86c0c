/*
 * Three read-only strings with no setters or constructor, so their values can only arrive through
 * reflective filling such as JSON parsing.
 */
package hu.gallerix.okoslotto.model;

public class UpdateInfoJson
{
    private String currentVersion;

    private String url;

    private String lastForceVersion;

    public String getCurrentVersion()
    {
        return currentVersion;
    }

    public String getUrl()
    {
        return url;
    }

    public String getLastForceVersion() { return lastForceVersion; }
}
