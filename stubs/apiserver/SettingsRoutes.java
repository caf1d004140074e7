package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

/**
 * Part of the API server stand-in: the restaurant record (read and partial update), auto-discount
 * offers, voucher codes and app feedback.
 */
final class SettingsRoutes {

    static void register(ApiServer s) {
        s.route("GET", "alrovik/restaurants/{id}", call -> {
            JsonObject restaurant = s.find("restaurants", "id", call.param("id"));
            return restaurant == null ? ApiServer.error(404, "No restaurant " + call.param("id")) : ApiServer.ok(shown(restaurant));
        });

        // A partial update: each field of the JSON body replaces the restaurant's field.
        s.route("POST", "alrovik/restaurants/{id}", call -> {
            JsonObject restaurant = s.find("restaurants", "id", call.param("id"));
            if (restaurant == null) return ApiServer.error(404, "No restaurant " + call.param("id"));
            for (Map.Entry<String, JsonElement> e : call.json.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("password")) restaurant.add(e.getKey(), e.getValue());
            }
            return ApiServer.ok(shown(restaurant));
        });

        s.route("GET", "alrovik/offers/", call -> ApiServer.ok(ofRestaurant(s.list("offers"), "resid", call.param("restaurant_id"))));
        // Kept and removed offers come together.
        s.route("POST", "alrovik/offers/bulk", call -> {
            JsonArray sent = JsonParser.parseString(call.param("offers")).getAsJsonArray();
            String restaurantId = null;
            for (JsonElement e : sent) {
                JsonObject offer = e.getAsJsonObject();
                restaurantId = offer.get("resid").getAsString();
                // An offer without an id is new and saved as active (the app leaves a new offer's
                // status unset); a known one sent with status false is taken out.
                boolean isNew = !offer.has("id") || offer.get("id").isJsonNull();
                if (isNew) {
                    offer.addProperty("id", UUID.randomUUID().toString());
                    offer.addProperty("status", true);
                }
                replace(s.list("offers"), offer, !offer.get("status").getAsBoolean());
            }
            return ApiServer.ok(ofRestaurant(s.list("offers"), "resid", restaurantId));
        });

        s.route("GET", "alrovik/restaurant-vouchers", call -> ApiServer.ok(ofRestaurant(s.list("vouchers"), "restaurant_id", call.param("restaurant_id"))));
        // Current and removed vouchers come together; a removed one has status "0".
        s.route("POST", "alrovik/restaurant-vouchers/bulk", call -> {
            JsonArray sent = JsonParser.parseString(call.param("restaurant_vouchers")).getAsJsonArray();
            String restaurantId = null;
            for (JsonElement e : sent) {
                JsonObject voucher = e.getAsJsonObject();
                restaurantId = voucher.get("restaurant_id").getAsString();
                replace(s.list("vouchers"), voucher, "0".equals(voucher.has("status") ? voucher.get("status").getAsString() : null));
            }
            return ApiServer.ok(ofRestaurant(s.list("vouchers"), "restaurant_id", restaurantId));
        });

        s.route("POST", "alrovik/app-feedback", call -> {
            if (call.param("subject") == null || call.param("message") == null) return ApiServer.error(422, "Subject and message are required");
            JsonObject feedback = call.json.deepCopy();
            feedback.addProperty("id", UUID.randomUUID().toString());
            s.list("app_feedback").add(feedback);
            return ApiServer.ok(feedback);
        });
    }

    private static JsonObject shown(JsonObject restaurant) {
        JsonObject copy = restaurant.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonArray ofRestaurant(JsonArray all, String field, String restaurantId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : all) {
            JsonElement owner = e.getAsJsonObject().get(field);
            if (owner != null && owner.getAsString().equals(restaurantId)) mine.add(e);
        }
        return mine;
    }

    /** Puts item in place of the one with its id (or at the end), or takes that one out when removed. */
    private static void replace(JsonArray all, JsonObject item, boolean removed) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("id").getAsString().equals(item.get("id").getAsString())) {
                if (removed) all.remove(i);
                else all.set(i, item);
                return;
            }
        }
        if (!removed) all.add(item);
    }
}
