package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Part of the API server stand-in: the restaurant's overview, payout overview (invoices of this
 * month, last month and this year, counted from today), payment transactions and statements for a
 * date range, and the online-order report worked out from the orders of a period.
 */
final class PayoutRoutes {

    static void register(ApiServer s) {
        s.route("GET", "alrovik/dashboard/overview/", call -> {
            String restaurantId = call.param("restaurant_id");
            JsonObject overview = s.find("overviews", "restaurant_id", restaurantId);
            if (overview == null) return ApiServer.error(404, "No overview for restaurant " + restaurantId);
            JsonObject answer = overview.deepCopy();
            answer.add("partner_medias", of(s, "partner_medias", restaurantId));
            JsonArray orders = of(s, "orders", restaurantId);
            JsonArray recent = new JsonArray();
            for (int i = orders.size() - 1; i >= 0 && recent.size() < 5; i--) recent.add(orders.get(i));
            answer.add("recent_orders", recent);
            return ApiServer.ok(answer);
        });

        s.route("GET", "alrovik/dashboard/payment-overview/", call -> {
            String restaurantId = call.param("restaurant_id");
            LocalDate today = LocalDate.now();
            LocalDate lastMonth = today.minusMonths(1);
            JsonArray thisMonth = new JsonArray(), previousMonth = new JsonArray(), thisYear = new JsonArray();
            for (JsonElement e : of(s, "invoices", restaurantId)) {
                LocalDate end = LocalDate.parse(e.getAsJsonObject().get("end_date").getAsString());
                if (end.getYear() == today.getYear() && end.getMonth() == today.getMonth()) thisMonth.add(e);
                if (end.getYear() == lastMonth.getYear() && end.getMonth() == lastMonth.getMonth()) previousMonth.add(e);
                if (end.getYear() == today.getYear()) thisYear.add(e);
            }
            JsonObject answer = new JsonObject();
            answer.add("this_month_invoices", thisMonth);
            answer.add("previous_month_invoices", previousMonth);
            answer.add("this_year_invoices", thisYear);
            answer.addProperty("this_month_grand_total", String.valueOf(total(thisMonth)));
            answer.addProperty("previous_month_grand_total", String.valueOf(total(previousMonth)));
            answer.addProperty("this_year_grand_total", String.valueOf(total(thisYear)));
            double previous = total(previousMonth);
            answer.addProperty("this_month_percentage", previous == 0 ? 0 : Math.round((total(thisMonth) - previous) * 100 / previous));
            JsonObject schedule = s.find("payment_schedules", "restaurant_id", restaurantId);
            if (schedule != null) {
                for (String key : schedule.keySet()) if (!key.equals("restaurant_id")) answer.add(key, schedule.get(key));
            }
            JsonArray transactions = of(s, "payment_transactions", restaurantId);
            JsonArray recent = new JsonArray();
            for (int i = transactions.size() - 1; i >= 0 && recent.size() < 5; i--) recent.add(transactions.get(i));
            answer.add("payment_transactions", recent);
            return ApiServer.ok(answer);
        });

        s.route("GET", "alrovik/payment-transactions/", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : of(s, "payment_transactions", call.param("restaurant_id"))) {
                if (within(e.getAsJsonObject().get("payment_date").getAsString().substring(0, 10), call.param("from_date"), call.param("to_date"))) found.add(e);
            }
            return ApiServer.ok(found);
        });

        s.route("GET", "merchant/businesses/{business_id}/statements/", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("statements")) {
                JsonObject statement = e.getAsJsonObject();
                if (statement.get("business_id").getAsString().equals(call.param("business_id"))
                        && within(statement.get("to_date").getAsString(), call.param("from_date"), call.param("to_date"))) found.add(e);
            }
            if (found.size() == 0) return ApiServer.error(400, "No statements in this period");
            return ApiServer.ok(found);
        });

        s.route("GET", "epos/reports/online-order", call -> {
            JsonObject types = new JsonObject(), payments = new JsonObject();
            JsonObject platforms = new JsonObject();
            int count = 0;
            double business = 0;
            for (JsonElement e : of(s, "orders", call.param("restaurant_id"))) {
                JsonObject order = e.getAsJsonObject();
                if (!within(order.get("created").getAsString().substring(0, 10), call.param("from_date"), call.param("to_date"))) continue;
                double total = order.get("order_grand_total").getAsDouble();
                count++;
                business += total;
                add(types, order.get("order_type").getAsString(), total);
                add(payments, order.get("payment_method").getAsString(), total);
                add(platforms, order.get("type").getAsString(), total);
            }
            JsonObject commission = s.find("overviews", "restaurant_id", call.param("restaurant_id"));
            double rate = commission == null ? 0 : commission.get("commission_percentage").getAsDouble();
            JsonObject report = new JsonObject();
            report.addProperty("online_order_count", String.valueOf(count));
            report.addProperty("online_order_total_business", String.format("%.2f", business));
            report.addProperty("online_order_calculated_commission", String.format("%.2f", business * rate / 100));
            int reservations = 0;
            for (JsonElement e : of(s, "bookings", call.param("restaurant_id"))) {
                JsonElement date = e.getAsJsonObject().get("booking_date");
                if (date != null && within(date.getAsString().substring(0, 10), call.param("from_date"), call.param("to_date"))) reservations++;
            }
            report.addProperty("online_reservation_count", String.valueOf(reservations));
            report.add("online_order_type", rows(types, "order_type"));
            report.add("online_order_payment", rows(payments, "name"));
            for (String platform : new String[]{"ios", "android", "web"}) {
                JsonObject one = new JsonObject();
                if (platforms.has(platform)) one.add(platform, platforms.get(platform));
                report.add(platform + "_online_order_count", rows(one, "type"));
            }
            return ApiServer.ok(report);
        });
    }

    private static JsonArray of(ApiServer s, String collection, String restaurantId) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.list(collection)) {
            JsonElement owner = e.getAsJsonObject().get("restaurant_id");
            if (owner != null && owner.getAsString().equals(restaurantId)) found.add(e);
        }
        return found;
    }

    private static boolean within(String date, String from, String to) {
        return (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }

    private static double total(JsonArray invoices) {
        double total = 0;
        for (JsonElement e : invoices) total += e.getAsJsonObject().get("grand_total").getAsDouble();
        return Math.round(total * 100) / 100.0;
    }

    /** Adds one order to the count and total kept under key. */
    private static void add(JsonObject groups, String key, double total) {
        JsonObject group = groups.has(key) ? groups.getAsJsonObject(key) : new JsonObject();
        group.addProperty("count", group.has("count") ? group.get("count").getAsInt() + 1 : 1);
        group.addProperty("total", (group.has("total") ? group.get("total").getAsDouble() : 0) + total);
        groups.add(key, group);
    }

    private static JsonArray rows(JsonObject groups, String nameField) {
        JsonArray rows = new JsonArray();
        for (String key : groups.keySet()) {
            JsonObject row = groups.getAsJsonObject(key).deepCopy();
            row.addProperty(nameField, key);
            rows.add(row);
        }
        return rows;
    }
}
