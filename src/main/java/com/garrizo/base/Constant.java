/*
 * Sets the server settings for one environment, once, when the class loads. A static block
 * switches on the fixed environment constant and fills the shared static base URL, app id, app key
 * and encoded data. Only the RELEASE branch currently runs.
 */
package com.garrizo.base;

public class Constant {
    public static final Config environment = Config.RELEASE;
    public static String baseUrl;
    public static String encodedData;

    public static int appId = 0;
    public static String appKey;

    static {
        // Each branch writes only some fields, and the rest keep their Java defaults. For example,
        // GREY sets an empty base URL and leaves appKey and encodedData null and appId zero. TEST
        // shares the default branch.
        switch (environment) {
            case RELEASE:
                baseUrl = "https://www.app-server.example/";
                appKey = "IDAdV7TK";
                appId = 0;
                encodedData = "GZV0BpGJJCLc5nGtNiPQAoEz9F30SzD5Kd2FfwdumMuIQxu6I1huAIEW5drMtXUtitGJ1sNJFHfYLKlYEQ508IJdmu48ya29fZJ+CcUhJ04PAXVL9LKTUI6lRmfKRJdqUwoCKQmM4/EXyXUNGGmbFSJbp6dqkjYgGK9Fz08e2CYeGxKrG98rlQ8rYW+bIp5pOsUx9J83UGIDLHQmZrwSkgOHkOA06hbcd4mCwqSOpIcy0fhyWzLJ2qXAPT1p38QckYve68Zbdx/qNgQsbeX6wsOLzWkCgSRw9V/oEjC8V6BSkdwxFNcKTVyaCowJqIjsoekfaQJ1FQylHdoA4dmEQQ==";
                break;
            case GREY:
                baseUrl = "";
                break;
            case TEST:
            default:
                baseUrl = "https://test.app-server.example/";
                appId = 0;
                appKey = "TIDAeK3w";
                encodedData = "sxUfw0CuhKRJzHFNO5PplJuPtZIyNHhh2kUUH67gZJ2Ns+6NPBhY8PZP3YmUsF8KJ95LjzF6yRKRHyopCbYsto2xdSuTOHpKv4eoHx140Q+pn2/KxrWclq6VKrjZ+vb+D+wkVxPnQCxhfsy/UKsmz3hso/UFg70awr22k4FdXcsqRZcs4QbjlUmfvB8QlgkdbAST2DXa8dJQCzkVwruc/NHoNr4hV1gBU2sFTa025EPDUO1lC+Je1rbT1rRQBHMH+3W184+gEryXFypFT1uPRascRZog7nQsxpo9b6GerGeu9VXI6j8ocPK7YEWp29rWYO4PmnXhI3I8VYO65yJ5pg==";
                break;
        }
    }

    /**
     * The result is always the same value, because environment is a static final field set in its
     * declaration.
     */
    public static Config getEnvironment() {
        return environment;
    }

    public enum Config {
        TEST,
        GREY,
        RELEASE
    }
}
