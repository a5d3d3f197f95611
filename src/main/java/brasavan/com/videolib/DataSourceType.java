/*
 * Lists where data comes from. Each constant has a fixed integer value that is stored, for example
 * in the Source column and in parcels, and is read back through fromInt.
 */
package brasavan.com.videolib;

public enum DataSourceType{
        Default(-1),
        User(0),
        Search(1),
        Playlist(2),
        Azure(3),
        SQL(4),
        Cloud(5),
        SqlChannel(6),
        SavedFile(7),
        Channel(8),
        Favorites(9),
        RecentList(10);

        /**
         * The stored number; changing it would misread rows and parcels already written with the
         * old value.
         */
        private int value;
        private DataSourceType(int value){
            this.value=value;
        }
        public int getValue(){return value;}
        /**
         * Maps a stored integer back to its constant. Values outside -1 to 10 fall to Playlist,
         * not Default, so fromInt(42) returns Playlist.
         */
        public static DataSourceType fromInt(int value){
            DataSourceType returnValue;
            switch (value) {
                case -1:
                    returnValue = Default;
                    break;
                case 0:
                    returnValue = User;
                    break;
                case 1:
                    returnValue = Search;
                    break;
                case 2:
                    returnValue = Playlist;
                    break;
                case 3:
                    returnValue = Azure;
                    break;
                case 4:
                    returnValue = SQL;
                    break;
                case 5:
                    returnValue = Cloud;
                    break;
                case 6:
                    returnValue = SqlChannel;
                    break;
                case 7:
                    returnValue = SavedFile;
                    break;
                case 8:
                    returnValue = Channel;
                    break;
                case 9:
                    returnValue = Favorites;
                    break;
                case 10:
                    returnValue = RecentList;
                    break;
                default:
                    returnValue = Playlist;
                    break;
            }
            return returnValue;
        }
}
