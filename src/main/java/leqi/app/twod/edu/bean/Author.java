/*
 * Maps an author to the author table of the downloads database, and articles point to it through
 * their authorId. Its id is the server's, so saving the same author again updates the existing
 * row. It is Serializable, so it can be a fragment argument, as the article-list fragments use it.
 */
package leqi.app.twod.edu.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * An author of nursery rhymes (type 0) or cartoons (any other type); kept in the downloads
 * database once one of its articles is downloaded.
 */
@Table(name = "author")
public class Author implements Serializable {
    /**
     * The id is not generated, so saving the author with each of its downloads still leaves only
     * one row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "title")
    private String title;
    @Column(name = "cover")
    private String cover;
    @Column(name = "description")
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
