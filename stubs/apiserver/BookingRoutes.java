package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the API server stand-in: the restaurant's table bookings (the board, all bookings for a
 * period, status changes).
 */
final class BookingRoutes {

    static void register(ApiServer s) {
        s.route("GET", "alrovik/bookings/home", call -> {
            JsonObject board = new JsonObject();
            board.add("pending_bookings", bookings(s, call.param("restaurant_id"), null, null));
            return ApiServer.ok(board);
        });

        s.route("GET", "alrovik/bookings", call ->
                ApiServer.ok(bookings(s, call.param("restaurant_id"), call.param("from_date"), call.param("to_date"))));

        s.route("POST", "alrovik/bookings/{id}/change-status", call -> {
            JsonObject booking = s.find("bookings", "id", call.param("id"));
            if (booking == null) return ApiServer.error(404, "No booking " + call.param("id"));
            if (call.param("status") == null) return ApiServer.error(422, "status is required");
            booking.addProperty("status", call.param("status"));
            if (call.param("cancel_reason") != null) booking.addProperty("cancel_reason", call.param("cancel_reason"));
            return ApiServer.ok(booking);
        });
    }

    /** The restaurant's bookings, those dated from..to (yyyy-MM-dd, both included) when given. */
    private static JsonArray bookings(ApiServer s, String restaurantId, String from, String to) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : s.list("bookings")) {
            JsonObject booking = e.getAsJsonObject();
            String date = booking.get("booking_date").getAsString();
            if (!booking.get("restaurant_id").getAsString().equals(restaurantId)) continue;
            if (from != null && date.compareTo(from) < 0) continue;
            if (to != null && date.compareTo(to) > 0) continue;
            answer.add(booking);
        }
        return answer;
    }
}
