package leqi.app.twod.edu;

import org.xutils.DbManager;

public class AppConfig {
    /** Address of the content API that ApiHttpClient asks. */
    public static String API_URL = "http://api.leqi.example/";

    /** The downloads database: authors and articles. */
    public static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("leqi_download.db")
            .setDbVersion(1);
}
