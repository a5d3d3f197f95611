/*
 * Plain holder of three public strings, with no behavior.
 */
package brasavan.com.videolib;

public class VideoRequestModel {
    public String Movie;
    public String Title;
    public String AppName;
}
