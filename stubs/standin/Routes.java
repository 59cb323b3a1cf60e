/* Part of the stand-in server (see StandInServer): the one place where each handler class registers its routes. */
package standin;

final class Routes {

    private Routes() {
    }

    static void registerAll() {
        FeedApi.register();
        CommentsApi.register();
        GoodsApi.register();
        NewsApi.register();
        WeatherApi.register();
        SiteApi.register();
        WifiApi.register();
        VendorApi.register();
        FilesApi.register();
    }
}
