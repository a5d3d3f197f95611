package brasavan.com.videolib;

import android.os.Parcel;

public class ChannelListRequest extends ListRequestBase {
    public ChannelListRequest(){
        super();
    }

    /** A separate request with the same values, made through the parcel form. */
    public ChannelListRequest copy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChannelListRequest copy = (ChannelListRequest) CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
