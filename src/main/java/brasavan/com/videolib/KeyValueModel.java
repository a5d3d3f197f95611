/*
 * Pairs a display title with an id and a selection flag that is false until set; toString returns
 * the title, which is the text an ArrayAdapter shows for an item.
 */
package brasavan.com.videolib;

public class KeyValueModel {
    private String title;
    private String id;
    private boolean selected;

    public KeyValueModel(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() { return title; }
    public String getId() { return id; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public String toString() {
        return title;
    }
}
