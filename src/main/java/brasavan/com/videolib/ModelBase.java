/*
 * Serializable base for list items, holding id, title, image URL, a position index, the favorite
 * state and an update stamp kept as text. Because it is Serializable, an item can be stored whole
 * in a Bundle or Intent extra, and changing its fields changes that serialized form.
 */
package brasavan.com.videolib;

import java.io.Serializable;

public class ModelBase implements Serializable {
    private String id;
    private String title;
    private String img;
    private int idx;
    // -1: not yet checked against the stored list
    private int favorite = -1;
    private String updatedOn;

    public String getId() { return id; }
    public void setId(String _id) { this.id = _id; }

    public String getTitle() { return title; }
    public void setTitle(String _title) { this.title = _title; }

    public String getImg() { return img; }
    public void setImg(String _img) { this.img = _img; }

    public int getIdx() { return idx; }
    public void setIdx(int _idx) { this.idx = _idx; }

    public int getFavorite() { return favorite; }
    public void setFavorite(int _favorite) { this.favorite = _favorite; }

    public String getUpdatedOn() { return updatedOn; }
    public void setUpdatedOn(String _updatedOn) { this.updatedOn = _updatedOn; }
}
