/*
 * Checks that the registered OrganizationMapDeserializer turns a JSON object of id-keyed entries
 * into an OrganizationMap, and reads the result back by serialising it with a Gson that has no
 * adapter. One test covers well-formed entries, an empty object and an entry whose id is not a
 * number.
 */
package app.network.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garrizo.base.model.organization.OrganizationMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

public class OrganizationMapDeserializerTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(OrganizationMap.class, new OrganizationMapDeserializer()).create();

    // OrganizationMap's private map, read back through plain Gson
    private static JsonElement mapOf(OrganizationMap organizationMap) {
        // Plain Gson leaves out null fields, so get returns null when the map field was never set.
        return new Gson().toJsonTree(organizationMap).getAsJsonObject().get("map");
    }

    @Test
    public void readsMapEmptyObjectAndMalformedEntry() {
        JsonObject map = mapOf(gson.fromJson("{\"7\":{\"id\":7,\"organizationName\":\"城管局\"},"
                + "\"8\":{\"id\":8,\"organizationName\":\"环卫所\"}}", OrganizationMap.class)).getAsJsonObject();
        assertEquals(2, map.size());
        // Each nested object is kept whole: id 7 comes back as a number and the name comes back as
        // written.
        assertEquals(7, map.getAsJsonObject("7").get("id").getAsLong());
        assertEquals("环卫所", map.getAsJsonObject("8").get("organizationName").getAsString());

        // an empty object gives an OrganizationMap with no map set
        OrganizationMap empty = gson.fromJson("{}", OrganizationMap.class);
        assertNotNull(empty);
        assertNull(mapOf(empty));

        // a malformed entry makes the whole result null
        assertNull(gson.fromJson("{\"7\":{\"id\":\"seven\"}}", OrganizationMap.class));
    }
}
