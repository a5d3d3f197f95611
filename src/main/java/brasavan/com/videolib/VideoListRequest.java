/*
 * Makes a list request Parcelable by packing its channel, next page key, search query and
 * SQLConfigData into one Bundle. writeToParcel and createFromParcel use the same four keys, and
 * only these four values cross the parcel, so a new field needs both sides changed.
 */
package brasavan.com.videolib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoListRequest extends ListRequestBase implements Parcelable {

    public static final Parcelable.Creator<VideoListRequest> CREATOR
            = new Parcelable.Creator<VideoListRequest>() {

        public VideoListRequest createFromParcel(Parcel in) {
            Bundle b = in.readBundle();
            VideoListRequest o = new VideoListRequest();
            o.setNextPageKey(b.getString("nextpagekey"));
            // The channel is a nested Parcelable, rebuilt by its own creator.
            o.setChannel(b.getParcelable("channel"));
            o.setSearchQuery(b.getString("searchquery"));
            o.setSqlConfig((SQLConfigData)b.getSerializable("sqlconfig"));
            return o;
        }

        public VideoListRequest[] newArray(int size) {
            return new VideoListRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putParcelable("channel",this.getChannel());
        b.putString("nextpagekey", this.getNextPageKey());
        b.putString("searchquery", this.getSearchQuery());
        b.putSerializable("sqlconfig", this.getSqlConfig());

        dest.writeBundle(b);
    }
}
