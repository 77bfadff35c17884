package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/** The stand-in backend's delivery-zone rules: whether a branch delivers to a postcode, city and area, or point. */
final class Zones {
    private Zones() {
    }

    static boolean delivers(JsonObject branch, String type, Map<String, String> q) {
        switch (type) {
            case "POSTCODE":
                String code = q.get("postcode").replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
                return code.length() > 3 && contains(branch.getAsJsonArray("postcodes"), code.substring(0, code.length() - 3));
            case "ZIPCODE":
                return contains(branch.getAsJsonArray("zipcodes"), q.get("zipcode").trim());
            case "CITYAREA":
                return contains(branch.getAsJsonArray("areas"), q.get("city") + "/" + q.get("area"));
            case "RADIUS_KILOMETRES":
            case "RADIUS_MILES":
                double km = distanceKm(Double.parseDouble(branch.get("latitude").getAsString()),
                        Double.parseDouble(branch.get("longitude").getAsString()), lat(q), lng(q));
                return (type.equals("RADIUS_MILES") ? km / 1.609344 : km) <= branch.get("radius").getAsDouble();
            case "POLYGON":
            case "CITYPOLYGON":
                return inside(branch.getAsJsonArray("polygon"), lat(q), lng(q));
            default:
                return false;
        }
    }

    private static double lat(Map<String, String> q) {
        return Double.parseDouble(q.get("lat"));
    }

    private static double lng(Map<String, String> q) {
        return Double.parseDouble(q.get("lng"));
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values == null ? new JsonArray() : values) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance by the haversine formula. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Ray casting over the polygon's [lat, lng] corners. */
    static boolean inside(JsonArray polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            JsonArray a = polygon.get(i).getAsJsonArray();
            JsonArray b = polygon.get(j).getAsJsonArray();
            double aLat = a.get(0).getAsDouble(), aLng = a.get(1).getAsDouble();
            double bLat = b.get(0).getAsDouble(), bLng = b.get(1).getAsDouble();
            if ((aLng > lng) != (bLng > lng) && lat < (bLat - aLat) * (lng - aLng) / (bLng - aLng) + aLat) {
                in = !in;
            }
        }
        return in;
    }
}
