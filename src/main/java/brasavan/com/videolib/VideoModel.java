/*
 * A video entry that travels between components as a Parcelable, packed into one Bundle under the
 * keys id, title, idx, img and favorite. It also builds thumbnail addresses from its id.
 */
package brasavan.com.videolib;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoModel extends ModelBase implements Parcelable {

    public VideoModel() {
    }

    public static final Parcelable.Creator<VideoModel> CREATOR
            = new Parcelable.Creator<VideoModel>() {

        public VideoModel createFromParcel(Parcel in) {
            Bundle b = in.readBundle();
            VideoModel o = new VideoModel();
            o.setId(b.getString("id"));
            o.setTitle(b.getString("title"));
            o.setIdx(b.getInt("idx"));
            o.setImg(b.getString("img"));
            o.setFavorite(b.getInt("favorite"));
            return o;
        }

        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    public String getImageUrl() {
        String url = "";
        // An img starting with http is used as is. Anything else, including null or a bare name,
        // is replaced by the i.ytimg.com medium thumbnail for the id, e.g. id abc gives a path
        // ending in /vi/abc/mqdefault.jpg.
        if (getImg() != null && getImg().startsWith("http")) {
            url = getImg();
        } else {
            url = "https://i.ytimg.com/vi/" + getId() + "/mqdefault.jpg";
        }
        return url;
    }

    /**
     * Unlike getImageUrl, this ignores img and always builds the thumbnail address from the id.
     */
    public Uri getImageURI() {
        String url = "https://i.ytimg.com/vi/" + getId() + "/mqdefault.jpg";
        return Uri.parse(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putString("id", this.getId());
        b.putString("title", this.getTitle());
        b.putInt("idx", this.getIdx());
        b.putString("img", this.getImg());
        // favorite is kept as an int flag; Merge sets it to 1 for favorites lists.
        b.putInt("favorite", this.getFavorite());
        dest.writeBundle(b);
    }
}
