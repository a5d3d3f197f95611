/*
 * Holds one list of videos together with a selection cursor and the key for the next page.
 * NextItem and PreviousItem move selectedIndex by one within the list bounds, keep selectedItem in
 * step, and return false at either end. Custom serialization appends the three extra fields after
 * the default data, so the whole list can be passed through a stream or Bundle.
 */
package brasavan.com.videolib;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoListModel extends ArrayList<VideoModel> implements Serializable {

    private static final long serialVersionUID = 8683452581122892189L;
    private VideoModel selectedItem;

    public VideoModel getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(VideoModel selectedItem) {
        this.selectedItem = selectedItem;
    }

    private String nextPageKey;

    public String getNextPageKey() {
        return nextPageKey;
    }

    public void setNextPageKey(String nextPageKey) {
        this.nextPageKey = nextPageKey;
    }

    private String errorMessage;

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Starts at 0 with no item selected, and the setter does not check the value against size.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean NextItem() {
        boolean isMoved = false;
        int listCount = this.size();
        // Moves only when a later element exists, e.g. with 3 items at index 2 nothing changes and
        // false comes back. From the default index 0, the first call selects the second element.
        if (this.getSelectedIndex() < listCount - 1) {
            this.setSelectedIndex(this.getSelectedIndex() + 1);
            this.setSelectedItem(this.get(this.getSelectedIndex()));
            isMoved = true;
        }
        return isMoved;
    }

    public boolean PreviousItem() {
        boolean isMoved = false;
        int listCount = this.size();

        // Index 0 never moves back, and the size check also blocks a stale index on a list that
        // has been emptied.
        if (this.getSelectedIndex() >= 1 && listCount > 0) {
            this.setSelectedIndex(this.getSelectedIndex() - 1);
            this.setSelectedItem(this.get(this.getSelectedIndex()));
            isMoved = true;
        }
        return isMoved;
    }

    //Start Serialization
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(this.selectedIndex);
        out.writeObject(this.selectedItem);
        out.writeObject(this.nextPageKey);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Values must be read in exactly the order writeObject wrote them: the index as a boxed
        // Integer, then the selected item, then the page key.
        in.defaultReadObject();
        this.selectedIndex = (Integer) in.readObject();
        this.selectedItem = (VideoModel) in.readObject();
        this.nextPageKey = (String) in.readObject();
    }

}
