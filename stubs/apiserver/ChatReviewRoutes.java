package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API server stand-in: the customer chats (order help) and the reviews. Messages live
 * in "messages", each carrying its customer from "customers" as "user"; an uploaded attachment is
 * written to a temporary folder and its file: URL becomes the message's image_url. Reviews live
 * in "reviews"; a review counts as new until it has a response.
 */
final class ChatReviewRoutes {

    private static final DateTimeFormatter MESSAGE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000Z'");
    private static final DateTimeFormatter REVIEW_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static Path uploads;

    static void register(ApiServer s) {
        s.route("GET", "alrovik/order-help/", call -> {
            String customer = call.param("customer_id");
            String lastId = call.param("last_id");
            JsonArray answer = new JsonArray();
            for (JsonElement e : s.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("restaurant_id").getAsString().equals(call.param("restaurant_id"))) continue;
                if (customer != null && !m.get("customer_id").getAsString().equals(customer)) continue;
                if (lastId != null && m.get("id").getAsInt() <= Integer.parseInt(lastId)) continue;
                answer.add(m);
            }
            return ApiServer.ok(answer);
        });

        s.route("POST", "alrovik/order-help/", call -> {
            String type = call.param("is_attach");
            byte[] attach = call.files.get("attach");
            if ("0".equals(type) ? isBlank(call.param("message")) : attach == null || attach.length == 0) {
                return ApiServer.error(422, "0".equals(type) ? "The message is empty" : "The attachment is missing");
            }
            JsonObject customer = s.find("customers", "id", call.param("customer_id"));
            if (customer == null) return ApiServer.error(404, "No customer " + call.param("customer_id"));
            int id = 0;
            for (JsonElement e : s.list("messages")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            JsonObject m = new JsonObject();
            m.addProperty("id", id + 1);
            m.addProperty("restaurant_id", Integer.parseInt(call.param("restaurant_id")));
            m.addProperty("customer_id", Integer.parseInt(call.param("customer_id")));
            m.addProperty("order_id", call.param("order_id") == null ? 0 : Integer.parseInt(call.param("order_id")));
            m.addProperty("message", call.param("message"));
            m.addProperty("is_attach", Integer.parseInt(type));
            m.addProperty("admin", Integer.parseInt(call.param("admin")));
            m.addProperty("status", Integer.parseInt(call.param("status")));
            if (attach != null) m.addProperty("image_url", save(id + 1, attach));
            m.addProperty("created", ZonedDateTime.now(ZoneOffset.UTC).format(MESSAGE_TIME));
            m.add("user", customer);
            s.list("messages").add(m);
            return ApiServer.ok(m);
        });

        s.route("GET", "alrovik/reviews/home/", call -> {
            List<JsonObject> reviews = reviewsOf(s, call.param("restaurant_id"));
            JsonObject answer = new JsonObject();
            int fresh = 0;
            float sum = 0;
            for (JsonObject r : reviews) {
                if (isBlank(string(r, "responce"))) fresh++;
                sum += Float.parseFloat(r.get("rating").getAsString());
            }
            answer.addProperty("new_review_count", fresh);
            answer.addProperty("total_rating", reviews.size());
            answer.addProperty("final_review", reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10f);
            JsonArray last = new JsonArray();
            for (JsonObject r : reviews.subList(0, Math.min(5, reviews.size()))) last.add(r);
            answer.add("last_reviews", last);
            return ApiServer.ok(answer);
        });

        s.route("GET", "alrovik/reviews/", call -> {
            JsonArray all = new JsonArray();
            for (JsonObject r : reviewsOf(s, call.param("restaurant_id"))) all.add(r);
            JsonObject answer = new JsonObject();
            answer.add("reviewList", all);
            return ApiServer.ok(answer);
        });

        s.route("POST", "alrovik/reviews/{id}", call -> {
            JsonObject review = s.find("reviews", "id", call.param("id"));
            if (review == null || !review.get("restaurant_id").getAsString().equals(call.param("restaurant_id"))) {
                return ApiServer.error(404, "No review " + call.param("id"));
            }
            if (isBlank(call.param("responce"))) return ApiServer.error(422, "The response is empty");
            review.addProperty("responce", call.param("responce"));
            review.addProperty("modified", ZonedDateTime.now(ZoneOffset.UTC).format(REVIEW_TIME));
            return ApiServer.ok(review);
        });
    }

    /** The restaurant's reviews, newest first. */
    private static List<JsonObject> reviewsOf(ApiServer s, String restaurantId) {
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonElement e : s.list("reviews")) {
            if (e.getAsJsonObject().get("restaurant_id").getAsString().equals(restaurantId)) reviews.add(e.getAsJsonObject());
        }
        reviews.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        return reviews;
    }

    private static String save(int messageId, byte[] content) throws IOException {
        if (uploads == null) uploads = Files.createTempDirectory("apiserver-uploads");
        Path file = uploads.resolve("message-" + messageId);
        Files.write(file, content);
        return file.toUri().toString();
    }

    private static String string(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
