/*
 * Lists the download steps, each with the int stored in Article.downloadState; the values run 0 to
 * 6 in declaration order.
 */
package leqi.app.twod.edu.download;

public enum DownloadState {
    INIT(0), WAITING(1), START(2), DOWNLOADING(3), PAUSED(4), FINISHED(5), ERROR(6);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
