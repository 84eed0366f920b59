/*
 * Feeds fixed reply strings to BaseEntity's Gson-based parsers and checks that anything but a
 * well-typed JSON object, or list, comes back as null instead of throwing, while a good reply
 * parses with its fields intact.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.entity.BaseEntity;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.junit.Test;

import java.util.List;

/** How server replies are parsed into entities, and what is refused (plain JUnit). */
public class EntityJsonTest {

    @Test
    public void objectParsingRefusesWhatIsNotAnObjectOfItsType() {
        // Null, empty text, plain text, a JSON array and a code given as a word all yield null;
        // checkDataIsJson likewise accepts only an object.
        assertNull(BaseEntity.jsonStrToObject(null, Results.class));
        assertNull(BaseEntity.jsonStrToObject("", Results.class));
        assertNull(BaseEntity.jsonStrToObject("Server busy", Results.class));
        assertNull(BaseEntity.jsonStrToObject("[{\"code\":1}]", Results.class));
        assertNull(BaseEntity.jsonStrToObject("{\"code\":\"yes\"}", Results.class));
        assertFalse(BaseEntity.checkDataIsJson("[]"));
        assertTrue(BaseEntity.checkDataIsJson("{}"));
        assertEquals(-4, BaseEntity.jsonStrToObject("{\"code\":-4,\"msg\":\"\"}", Results.class).getCode());
    }

    @Test
    public void listParsingRefusesWhatIsNotAListOfItsType() {
        TypeToken<List<PlantConfig>> type = new TypeToken<List<PlantConfig>>() {};
        assertNull(BaseEntity.jsonStrToList(null, type));
        // An object where a list is expected, or an element whose plantedType is a string, also
        // yields null.
        assertNull(BaseEntity.jsonStrToList("{\"code\":-1}", type));
        assertNull(BaseEntity.jsonStrToList("[{\"plantedType\":\"herbs\"}]", type));
        assertFalse(BaseEntity.checkDataIsJsonList("{}"));
        assertFalse(BaseEntity.checkDataIsJsonList(null));
        // Parsed cycles stay in hex, so the getters decode 061e151e to 06:30 and 21:30 and
        // 0005001e to 5 and 30 minutes.
        List<PlantConfig> list = BaseEntity.jsonStrToList(
                "[{\"airGuid\":\"A1\",\"gardenType\":3,\"chooseGarden\":1,\"lightCycle\":\"061e151e\",\"pumpCycle\":\"0005001e\"}]", type);
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).getChooseGarden());
        assertArrayEquals(new String[] {"0630", "2130"}, list.get(0).getLightCycleArray());
        assertArrayEquals(new String[] {"5", "30"}, list.get(0).getPumpCycleArray());
    }
}
