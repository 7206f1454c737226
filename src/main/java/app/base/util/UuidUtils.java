package app.base.util;

import java.util.UUID;

public class UuidUtils {
    public static String createUuid() {
        return UUID.randomUUID().toString();
    }
}
