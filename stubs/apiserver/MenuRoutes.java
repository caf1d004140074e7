package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the API server stand-in: the restaurant's menu, i.e. its categories, add-ons (each with
 * its sub add-ons) and products (each with its price variants). A POST with an id edits that entry,
 * without one it adds a new entry.
 */
final class MenuRoutes {

    private static final String[] PRODUCT_FIELDS = {"restaurant_id", "category_name", "menu_name", "short_name", "menu_description"};

    static void register(ApiServer s) {
        s.route("GET", "alrovik/categories", call -> ApiServer.ok(of(s, "categories", call.param("restaurant_id"))));
        s.route("POST", "alrovik/categories", call -> {
            if (empty(call.param("category_name"))) return ApiServer.error(400, "category_name is required");
            JsonObject category = new JsonObject();
            category.addProperty("id", nextId(s.list("categories")));
            category.addProperty("restaurant_id", call.param("restaurant_id"));
            category.addProperty("category_name", call.param("category_name"));
            s.list("categories").add(category);
            return ApiServer.ok(category);
        });

        s.route("GET", "alrovik/addons", call -> ApiServer.ok(of(s, "addons", call.param("restaurant_id"))));
        s.route("POST", "alrovik/addons", call -> {
            JsonObject addon = call.json.deepCopy();
            if (empty(call.param("mainaddons_name"))) return ApiServer.error(400, "mainaddons_name is required");
            String id = save(s, "addons", addon, call.param("id"));
            JsonArray subAddons = addon.has("sub_addonses") ? addon.getAsJsonArray("sub_addonses") : new JsonArray();
            for (JsonElement e : subAddons) {
                JsonObject subAddon = e.getAsJsonObject();
                if (!subAddon.has("id") || subAddon.get("id").getAsInt() == 0) subAddon.addProperty("id", nextSubId(s));
                subAddon.addProperty("mainaddons_id", Integer.parseInt(id));
            }
            addon.add("sub_addonses", subAddons);
            return ApiServer.ok(addon);
        });

        s.route("GET", "alrovik/menu", call -> ApiServer.ok(of(s, "products", call.param("restaurant_id"))));
        s.route("POST", "alrovik/menu", call -> {
            if (empty(call.param("menu_name"))) return ApiServer.error(400, "menu_name is required");
            JsonObject old = empty(call.param("id")) ? null : s.find("products", "id", call.param("id"));
            JsonObject product = new JsonObject();
            for (String field : PRODUCT_FIELDS) product.addProperty(field, call.param(field));
            product.addProperty("category_id", Integer.parseInt(call.param("category_id")));
            String id = save(s, "products", product, call.param("id"));
            JsonArray variants = empty(call.param("menu_details")) ? new JsonArray() : JsonParser.parseString(call.param("menu_details")).getAsJsonArray();
            product.add("variants", variants);
            for (JsonElement e : variants) {
                JsonObject variant = e.getAsJsonObject();
                if (empty(variant.has("id") ? variant.get("id").getAsString() : null)) variant.addProperty("id", String.valueOf(nextVariantId(s)));
                variant.addProperty("menu_id", Integer.parseInt(id));
            }
            if (call.files.containsKey("menu_image")) {
                product.addProperty("image_url", "uploads/menu/" + id + ".jpg");
                product.addProperty("image_size", call.files.get("menu_image").length);
            } else if (old != null && old.has("image_url")) {
                product.add("image_url", old.get("image_url"));
            }
            return ApiServer.ok(product);
        });
    }

    private static JsonArray of(ApiServer s, String collection, String restaurantId) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.list(collection)) {
            if (e.getAsJsonObject().get("restaurant_id").getAsString().equals(restaurantId)) found.add(e);
        }
        return found;
    }

    /** Puts the entry in place of the one with that id, or adds it with a new id; returns its id. */
    private static String save(ApiServer s, String collection, JsonObject entry, String id) {
        JsonArray list = s.list(collection);
        JsonObject old = empty(id) ? null : s.find(collection, "id", id);
        if (old == null) {
            id = String.valueOf(nextId(list));
            entry.addProperty("id", id);
            list.add(entry);
        } else {
            entry.addProperty("id", id);
            list.set(indexOf(list, old), entry);
        }
        return id;
    }

    private static int indexOf(JsonArray list, JsonObject entry) {
        for (int i = 0; i < list.size(); i++) if (list.get(i) == entry) return i;
        return -1;
    }

    private static int nextId(JsonArray list) {
        int max = 0;
        for (JsonElement e : list) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id == null) continue;
            try {
                max = Math.max(max, Integer.parseInt(id.getAsString()));
            } catch (Exception ignored) {
            }
        }
        return max + 1;
    }

    private static int nextSubId(ApiServer s) {
        JsonArray all = new JsonArray();
        for (JsonElement addon : s.list("addons")) all.addAll(addon.getAsJsonObject().getAsJsonArray("sub_addonses"));
        return nextId(all);
    }

    private static int nextVariantId(ApiServer s) {
        JsonArray all = new JsonArray();
        for (JsonElement product : s.list("products")) {
            if (product.getAsJsonObject().has("variants")) all.addAll(product.getAsJsonObject().getAsJsonArray("variants"));
        }
        return nextId(all);
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
