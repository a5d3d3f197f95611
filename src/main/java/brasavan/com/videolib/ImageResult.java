/*
 * Outcome of an image download: a status and the decoded bitmap, which start as NoResult and no
 * image.
 */
package brasavan.com.videolib;

import android.graphics.Bitmap;

public class ImageResult {
    public enum ResultType{NoResult, Found, NotFound, NoConnection}
    public ResultType Result;
    public Bitmap Image;
    public ImageResult(){
        Result = ResultType.NoResult;
        Image=null;
    }
}
