/*
 * Holds one channel: its channel key, live stream id, playlist id, source type and schedule, on
 * top of the id, title, image, index and favorite from ModelBase. It is passed between components
 * as a Parcelable. writeToParcel packs the fields into a Bundle, and CREATOR unpacks them by the
 * same keys.
 */
package brasavan.com.videolib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ChannelModel extends ModelBase implements Parcelable {
    /**
     * Public and may be set to null; getSource replaces a null with Default before returning it.
     */
    public DataSourceType source =  DataSourceType.Default;
    private String channel;
    private String liveId;
    private String plist;
    /**
     * Schedule code and count written by ChannelDataSource; neither is written to the parcel, so a
     * parcel round trip leaves them at null and 0.
     */
    private String schedule;
    private int scheduleCount;

    public String getChannel() {
        return channel;
    }
    public void setChannel(String _channel) {
        this.channel = _channel;
    }

    public String getLiveId() { return liveId;   }
    public void setLiveId(String _liveId) { this.liveId = _liveId; }

    public String getPlayListId() { return plist;   }
    public void setPlayListId(String _playListid) { this.plist = _playListid; }

    public DataSourceType getSource() {
        if(source == null){
            source = DataSourceType.Default;
        }
        return source;
    }
    public void setSource(DataSourceType _sourceType) {this.source = _sourceType;}
    public String getSchedule() { return this.schedule; }
    public void setSchedule(String _schedule) { this.schedule = _schedule; }
    public int getScheduleCount() { return this.scheduleCount; }
    public void setScheduleCount(int _scheduleCount) { this.scheduleCount = _scheduleCount; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Because the Bundle is keyed by name, read order need not match write order, but each key
        // here must match the one read in createFromParcel.
        Bundle b = new Bundle();
        b.putString("id", this.getId());
        b.putString("title", this.getTitle());
        b.putString("channel", this.getChannel());
        b.putString("liveid", this.getLiveId());
        // The source travels as its integer value and is turned back into a constant with
        // DataSourceType.fromInt.
        b.putInt("source", this.getSource().getValue());
        b.putInt("idx", this.getIdx());
        b.putString("img", this.getImg());
        b.putString("plist",this.getPlayListId());
        b.putInt("favorite", this.getFavorite());
        out.writeBundle(b);
    }

    public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {
        @Override
        public ChannelModel createFromParcel(Parcel source) {
            Bundle b = source.readBundle();
            //read and return the object
            ChannelModel bc = new ChannelModel();
            bc.setId(b.getString("id"));
            bc.setTitle(b.getString("title"));
            bc.setChannel(b.getString("channel"));
            bc.setLiveId(b.getString("liveid"));
            bc.setSource(DataSourceType.fromInt(b.getInt("source")));
            bc.setIdx(b.getInt("idx"));
            bc.setImg(b.getString("img"));
            bc.setFavorite(b.getInt("favorite"));
            bc.setPlayListId(b.getString("plist"));
            return bc;
        }


        @Override
        public ChannelModel[] newArray(int i) {return new ChannelModel[i]; }
    };
}
