package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the API server stand-in: the restaurant's orders (the board, one order, status changes,
 * the RTC message, all orders), the counts the partner service polls, and changing the
 * restaurant's settings.
 */
final class OrderRoutes {

    static void register(ApiServer s) {
        s.route("GET", "alrovik/orders/home", call -> {
            JsonObject board = new JsonObject();
            for (String group : new String[]{"pending", "accepted", "completed"}) {
                board.add(group + "_orders", new JsonArray());
                board.add(group + "_dinein_orders", new JsonArray());
            }
            for (JsonObject order : orders(s, call.param("restaurant_id"))) {
                if ("archived".equals(str(order, "archive_status"))) continue;
                String group = group(str(order, "status"));
                if (group == null) continue;
                board.getAsJsonArray(group + (str(order, "order_type").isEmpty() ? "_dinein_orders" : "_orders")).add(order);
            }
            return ApiServer.ok(board);
        });

        s.route("GET", "alrovik/orders", call -> {
            List<JsonObject> all = orders(s, call.param("restaurant_id"));
            all.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
            JsonArray answer = new JsonArray();
            all.forEach(answer::add);
            return ApiServer.ok(answer);
        });

        s.route("GET", "alrovik/orders/{id}", call -> {
            JsonObject order = s.find("orders", "id", call.param("id"));
            return order == null ? ApiServer.error(404, "No order " + call.param("id")) : ApiServer.ok(order);
        });

        s.route("POST", "alrovik/orders/{id}/change-status", call -> {
            JsonObject order = s.find("orders", "id", call.param("id"));
            if (order == null) return ApiServer.error(404, "No order " + call.param("id"));
            if (call.param("status") == null) return ApiServer.error(422, "status is required");
            order.addProperty("status", call.param("status"));
            for (String field : new String[]{"failed_reason", "preparation"}) {
                if (call.param(field) != null) order.addProperty(field, call.param(field));
            }
            return ApiServer.ok(order);
        });

        s.route("POST", "alrovik/orders/{id}/rtc", call -> {
            JsonObject order = s.find("orders", "id", call.param("id"));
            if (order == null) return ApiServer.error(404, "No order " + call.param("id"));
            order.addProperty("rtc_sent", true);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Customer told order #" + str(order, "order_number") + " is ready to collect");
            return ApiServer.ok(answer);
        });

        s.route("GET", "alrovik/restaurants/{id}/counts", call -> {
            JsonObject counts = new JsonObject();
            int pending = 0, delayed = 0;
            String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
            for (JsonObject order : orders(s, call.param("id"))) {
                if ("archived".equals(str(order, "archive_status"))) continue;
                if ("pending".equalsIgnoreCase(str(order, "status"))) pending++;
                if ("accepted".equals(group(str(order, "status"))) && !str(order, "preparation").isEmpty()
                        && to24h(str(order, "preparation")).compareTo(now) < 0) delayed++;
            }
            counts.addProperty("pending_orders", pending);
            counts.addProperty("delay_orders", delayed);
            int bookings = 0;
            for (JsonElement e : s.list("bookings")) {
                JsonObject booking = e.getAsJsonObject();
                if (str(booking, "restaurant_id").equals(call.param("id")) && "pending".equalsIgnoreCase(str(booking, "status"))) bookings++;
            }
            counts.addProperty("pending_bookings", bookings);
            return ApiServer.ok(counts);
        });
    }

    private static List<JsonObject> orders(ApiServer s, String restaurantId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : s.list("orders")) {
            if (str(e.getAsJsonObject(), "restaurant_id").equals(restaurantId)) orders.add(e.getAsJsonObject());
        }
        return orders;
    }

    /** The board's group of a status: pending, accepted (also waiting for a driver) or completed. */
    private static String group(String status) {
        switch (status.toLowerCase(Locale.US)) {
            case "pending":
                return "pending";
            case "accepted":
            case "waiting":
            case "driver accepted":
                return "accepted";
            case "delivered":
            case "failed":
                return "completed";
            default:
                return null;
        }
    }

    /** "07:30 PM" as "19:30". */
    private static String to24h(String time) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.US).format(new SimpleDateFormat("hh:mm a", Locale.US).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
