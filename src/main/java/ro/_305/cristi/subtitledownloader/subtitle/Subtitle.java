/*
 * Carries one subtitle search result as plain strings, with no checks: the movie it belongs to,
 * its language, frame rate, disc number, source site and the URLs needed to fetch it.
 */
package ro._305.cristi.subtitledownloader.subtitle;

public class Subtitle {
    private String movieName;

    private String movieFPS;

    private String language;

    private String cdDvdNr;

    private String description;

    private String imdbId;

    private String sourceSite;

    /**
     * CopyAllProgressWorker downloads from this URL into the movie's folder and also looks up its
     * pause after the download from it.
     */
    private String downloadUrl;

    /**
     * Sent along with the download URL to ConnectionUtil.downloadURLFile.
     */
    private String refererUrl;

    public Subtitle() {
    }

    /**
     * Upper-case; AutoSubtitleDownloader lower-cases each one to look for a sidecar such as
     * Film.srt next to Film.avi.
     */
    public static final String[] SUBTITLE_EXTENSION = new String[] { "SRT", "SUB", "TXT" };

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getMovieFPS() {
        return movieFPS;
    }

    public void setMovieFPS(String movieFPS) {
        this.movieFPS = movieFPS;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCdDvdNr() {
        return cdDvdNr;
    }

    public void setCdDvdNr(String cdDvdNr) {
        this.cdDvdNr = cdDvdNr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getSourceSite() {
        return sourceSite;
    }

    public void setSourceSite(String sourceSite) {
        this.sourceSite = sourceSite;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public void setRefererUrl(String refererUrl) {
        this.refererUrl = refererUrl;
    }

    /**
     * One value per line, each tab-indented after the first, starting with a newline; null fields
     * print as "null", and the identifier, disc number, site and referer are left out.
     */
    public String toString() {
        return new StringBuilder("\n").append(this.getMovieName()).append("\n\t").append(this.getLanguage())
                .append("\n\t").append(this.getDownloadUrl()).append("\n\t").append(this.getMovieFPS())
                .append("\n\t").append(this.getDescription()).toString();
    }

}
