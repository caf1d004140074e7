package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the API server stand-in: payment links (sent by SMS, shown as a QR code, or opened for
 * a MOTO payment), their lists and resending.
 */
final class PaymentRoutes {

    static void register(ApiServer s) {
        s.route("POST", "alrovik/payment-message", call -> {
            String businessId = call.param("business_id");
            if (s.find("businesses", "id", businessId) == null) return ApiServer.error(404, "No business " + businessId);
            double amount = Double.parseDouble(call.param("amount"));
            if (amount <= 0) return ApiServer.error(422, "The amount must be greater than zero");
            JsonArray links = s.list("payment_links");
            String id = String.valueOf(links.size() + 1);
            JsonObject link = new JsonObject();
            link.addProperty("id", id);
            link.addProperty("business_id", businessId);
            link.addProperty("name", call.param("name"));
            link.addProperty("phone", call.param("phone"));
            link.addProperty("description", call.param("description"));
            link.addProperty("descriptor", call.param("descriptor"));
            link.addProperty("amount", amount);
            link.addProperty("qr", "1".equals(call.param("qr")) ? "1" : "0");
            link.addProperty("moto", "1".equals(call.param("moto")) ? "1" : "0");
            link.addProperty("status", "sent");
            link.addProperty("link", "http://" + call.header("Host") + "/pay/" + id);
            link.addProperty("sent_count", 1);
            link.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            links.add(link);
            JsonObject answer = link.deepCopy();
            answer.addProperty("payment_link", link.get("link").getAsString());
            return ApiServer.ok(answer);
        });

        s.route("GET", "alrovik/payment-message", call -> {
            String from = call.param("from_date");
            String to = call.param("to_date");
            JsonArray answer = new JsonArray();
            for (JsonElement e : s.list("payment_links")) {
                JsonObject link = e.getAsJsonObject();
                String day = link.get("created").getAsString().substring(0, 10);
                if (!link.get("business_id").getAsString().equals(call.param("business_id"))) continue;
                if (!link.get("qr").getAsString().equals("1".equals(call.param("qr")) ? "1" : "0")) continue;
                if (!link.get("moto").getAsString().equals("1".equals(call.param("moto")) ? "1" : "0")) continue;
                if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
                answer.add(link);
            }
            return ApiServer.ok(answer);
        });

        s.route("POST", "alrovik/payment-message/{id}/resend", call -> {
            JsonObject link = s.find("payment_links", "id", call.param("id"));
            if (link == null) return ApiServer.error(404, "No payment link " + call.param("id"));
            link.addProperty("sent_count", link.get("sent_count").getAsInt() + 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "The payment link was sent again to " + link.get("phone").getAsString());
            return ApiServer.ok(answer);
        });
    }
}
