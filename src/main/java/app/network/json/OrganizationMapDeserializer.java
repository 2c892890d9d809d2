/*
 * Gson deserializer that reads a JSON object of keyed Organization entries into an
 * OrganizationMap. deserialize hands the object to parseOrganizations and stores the result only
 * when it has entries, so an empty object gives an OrganizationMap without setMap being called. A
 * JsonSyntaxException makes it return null.
 */
package app.network.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.garrizo.base.model.organization.Organization;
import com.garrizo.base.model.organization.OrganizationMap;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OrganizationMapDeserializer implements JsonDeserializer<OrganizationMap> {
    @Override
    public OrganizationMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        OrganizationMap organizationMap = new OrganizationMap();
        try {
            // getAsJsonObject throws IllegalStateException for an element that is not an object,
            // and this catch does not handle it.
            HashMap<String, Organization> map = parseOrganizations(json.getAsJsonObject());
            if (map != null && !map.isEmpty()) {
                organizationMap.setMap(map);
            }
        } catch (JsonSyntaxException e) {
            return null;
        }
        return organizationMap;
    }

    /**
     * 详情参考{@link OrganizationMap}
     * @param jsonObject json对象
     * @return HashMap<String, Organization>
     */
    public final HashMap<String, Organization> parseOrganizations(JsonObject jsonObject) throws JsonSyntaxException {
        if (jsonObject == null) {
            return null;
        }

        // A fresh default Gson parses each value, so adapters registered on the calling Gson are
        // not applied to Organization.
        Gson gson = new Gson();

        HashMap<String, Organization> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            map.put(entry.getKey(), gson.fromJson(entry.getValue(), Organization.class));
        }
        return map;
    }
}
