/*
 * Maps one video to the article table of the downloads database through xUtils annotations. It is
 * filled in stages: the list answer sets id, title and cover, and the video-URL answer sets
 * netUrl, size and sec. The download then sets authorId, playUrl and downloadState. It is
 * Serializable, so article lists can be put into an Intent or Bundle.
 */
package leqi.app.twod.edu.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One video of an author. netUrl is its address on the server, playUrl the downloaded file;
 * downloadState holds a DownloadState value.
 */
@Table(name = "article")
public class Article implements Serializable {
    /** Keys of the content API's video-URL answer. */
    public static final String URL = "url";
    public static final String SIZE = "size";
    public static final String SEC = "sec";

    /**
     * The id is not generated; it is the server's article id, so saveOrUpdate on the same article
     * replaces its row instead of adding one.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    /**
     * This holds the id of the author row and is set by the download before the article is first
     * saved.
     */
    @Column(name = "authorId")
    private int authorId;
    @Column(name = "title")
    private String title;
    @Column(name = "cover")
    private String cover;
    @Column(name = "netUrl")
    private String netUrl;
    /**
     * This stays null until the file is fetched, and deleting a download checks for null before
     * removing any file.
     */
    @Column(name = "playUrl")
    private String playUrl;
    /**
     * The value comes from optLong, so it is 0 when the answer leaves size out.
     */
    @Column(name = "size")
    private long size;
    @Column(name = "sec")
    private int sec;
    /**
     * This holds DownloadState.value(), from 0 to 6. That value also indexes the download_states
     * string array on the downloads screen.
     */
    @Column(name = "downloadState")
    private int downloadState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
