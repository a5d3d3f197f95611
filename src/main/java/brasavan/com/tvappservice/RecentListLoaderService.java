package brasavan.com.tvappservice;

/**
 * The job service that the scheduler runs to fill the recent list.
 */
public class RecentListLoaderService extends RecentListLoaderServiceBase {
}
