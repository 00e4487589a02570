package ren.jiupai.actorapp.util;

import java.util.Map;

import org.json.JSONObject;

public final class JsonUtils {

    /**
     * The map as JSON text, the same form JPPushPopupActivity gives its extras.
     */
    public static String toJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
