package gr.brivetia.injectionservice.utils;

public class Configuration {

    /**
     * The backend's base URL. The system property "injectionservice.dbUrl" points it elsewhere,
     * e.g. at a backend stand-in started on another port.
     */
    public static String getDbUrl() {
        return System.getProperty("injectionservice.dbUrl", "http://127.0.0.1:8080/");
    }
}
