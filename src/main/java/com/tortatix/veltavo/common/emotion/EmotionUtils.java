/*
 * Holds the fixed emotion catalogue in static tables filled once by the class initializer. The
 * tables are an ordered name list, whose entries also name the asset files under the base path,
 * and two maps between a name's "{:name:}" tag and a second tag form. Callers format a name with
 * formatEmotionTag before calling toEmotionResource, while toEmotionId goes the other way and
 * returns the bare name rather than the tag. The list getter hands out the live list, so callers
 * copy before changing it, as EmotionPageFragment does.
 */
package com.tortatix.veltavo.common.emotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionUtils {
    private static final String BASE_PATH = "emotions/weipiniang/";

    /**
     * This order is the order of cells across pages; the pager and page fragments slice it in
     * steps of PAGE_SIZE.
     */
    private static List<String> emotionNames = new ArrayList<String>();

    /**
     * Keys are second-form tags; values are bare names without braces.
     */
    private static Map<String, String> keyToId;

    /**
     * Keys are formatted tags such as "{:35:}", not bare names, so lookups need formatEmotionTag
     * first.
     */
    private static Map<String, String> idToKey;

    public static final String PREFIX = "{:";

    /**
     * Wraps a name between PREFIX and ":}", so "35" becomes "{:35:}".
     */
    public static final String FORMAT = PREFIX + "%s:}";


    /**
     * Appends the name to the base path with no extension, so each asset file is named exactly as
     * its list entry.
     */
    public static String getEmotionPath(String fileName) {
        return BASE_PATH + fileName;
    }

    /**
     * Returns the shared mutable list, not a copy.
     */
    public static List<String> getEmotionList() {
        return emotionNames;
    }

    public static String formatEmotionTag(String resource) {
        return String.format(FORMAT, resource);
    }

    static {
        // Runs once when the class loads, so the tables are filled before any static method
        // returns.
        initEmotions();
    }

    /**
     * Each name added to the list gets an idToKey entry under its formatted tag, and keyToId maps
     * that second-form tag back to the same bare name. A new emotion needs entries in all three
     * tables plus an asset file of that name under the base path.
     */
    private static void initEmotions() {
        emotionNames.add("35");
        emotionNames.add("36");
        emotionNames.add("37");
        emotionNames.add("38");
        emotionNames.add("39");
        emotionNames.add("40");
        emotionNames.add("41");
        emotionNames.add("42");
        emotionNames.add("43");
        emotionNames.add("44");
        emotionNames.add("45");
        emotionNames.add("46");
        emotionNames.add("47");
        emotionNames.add("48");
        emotionNames.add("49");
        emotionNames.add("50");
        emotionNames.add("51");
        emotionNames.add("52");
        emotionNames.add("69");
        emotionNames.add("74");
        emotionNames.add("76");
        emotionNames.add("77");
        emotionNames.add("78");
        emotionNames.add("79");
        emotionNames.add("80");
        emotionNames.add("82");
        emotionNames.add("83");
        emotionNames.add("84");
        emotionNames.add("85");
        emotionNames.add("86");
        emotionNames.add("87");
        emotionNames.add("88");
        emotionNames.add("89");
        emotionNames.add("90");
        emotionNames.add("91");
        emotionNames.add("92");
        emotionNames.add("93");
        emotionNames.add("94");
        emotionNames.add("95");
        emotionNames.add("96");
        emotionNames.add("97");
        emotionNames.add("98");
        emotionNames.add("99");
        emotionNames.add("101");
        emotionNames.add("102");
        emotionNames.add("103");
        emotionNames.add("104");
        emotionNames.add("105");
        emotionNames.add("106");
        emotionNames.add("107");
        emotionNames.add("108");

        idToKey=new HashMap<String, String>();
        idToKey.put("{:35:}","{:16_1342:}");
        idToKey.put("{:36:}","{:16_1309:}");
        idToKey.put("{:37:}","{:16_1330:}");
        idToKey.put("{:38:}","{:16_1350:}");
        idToKey.put("{:39:}","{:16_1319:}");
        idToKey.put("{:40:}","{:16_1329:}");
        idToKey.put("{:41:}","{:16_1346:}");
        idToKey.put("{:42:}","{:16_1328:}");
        idToKey.put("{:43:}","{:16_1347:}");
        idToKey.put("{:44:}","{:16_1323:}");
        idToKey.put("{:45:}","{:16_1337:}");
        idToKey.put("{:46:}","{:16_1341:}");
        idToKey.put("{:47:}","{:16_1304:}");
        idToKey.put("{:48:}","{:16_1338:}");
        idToKey.put("{:49:}","{:16_1332:}");
        idToKey.put("{:50:}","{:16_1356:}");
        idToKey.put("{:51:}","{:16_1331:}");
        idToKey.put("{:52:}","{:16_1322:}");
        idToKey.put("{:69:}","{:16_1382:}");
        idToKey.put("{:74:}","{:16_1383:}");
        idToKey.put("{:76:}","{:16_1415:}");
        idToKey.put("{:77:}","{:16_1417:}");
        idToKey.put("{:78:}","{:16_1409:}");
        idToKey.put("{:79:}","{:16_1407:}");
        idToKey.put("{:80:}","{:16_1403:}");
        idToKey.put("{:82:}","{:16_1404:}");
        idToKey.put("{:83:}","{:16_1408:}");
        idToKey.put("{:84:}","{:16_1418:}");
        idToKey.put("{:85:}","{:16_1413:}");
        idToKey.put("{:86:}","{:16_1411:}");
        idToKey.put("{:87:}","{:16_1412:}");
        idToKey.put("{:88:}","{:16_1416:}");
        idToKey.put("{:89:}","{:16_1414:}");
        idToKey.put("{:90:}","{:16_1410:}");
        idToKey.put("{:91:}","{:16_1405:}");
        idToKey.put("{:92:}","{:16_1419:}");
        idToKey.put("{:93:}","{:16_1420:}");
        idToKey.put("{:94:}","{:16_1425:}");
        idToKey.put("{:95:}","{:16_1424:}");
        idToKey.put("{:96:}","{:16_1423:}");
        idToKey.put("{:97:}","{:16_1422:}");
        idToKey.put("{:98:}","{:16_1421:}");
        idToKey.put("{:99:}","{:16_1426:}");
        idToKey.put("{:101:}","{:16_1431:}");
        idToKey.put("{:102:}","{:16_1433:}");
        idToKey.put("{:103:}","{:16_1428:}");
        idToKey.put("{:104:}","{:16_1434:}");
        idToKey.put("{:105:}","{:16_1429:}");
        idToKey.put("{:106:}","{:16_1432:}");
        idToKey.put("{:107:}","{:16_1430:}");
        idToKey.put("{:108:}","{:16_1435:}");

        keyToId=new HashMap<String, String>();
        keyToId.put("{:16_1342:}","35");
        keyToId.put("{:16_1309:}","36");
        keyToId.put("{:16_1330:}","37");
        keyToId.put("{:16_1350:}","38");
        keyToId.put("{:16_1319:}","39");
        keyToId.put("{:16_1329:}","40");
        keyToId.put("{:16_1346:}","41");
        keyToId.put("{:16_1328:}","42");
        keyToId.put("{:16_1347:}","43");
        keyToId.put("{:16_1323:}","44");
        keyToId.put("{:16_1337:}","45");
        keyToId.put("{:16_1341:}","46");
        keyToId.put("{:16_1304:}","47");
        keyToId.put("{:16_1338:}","48");
        keyToId.put("{:16_1332:}","49");
        keyToId.put("{:16_1356:}","50");
        keyToId.put("{:16_1331:}","51");
        keyToId.put("{:16_1322:}","52");
        keyToId.put("{:16_1382:}","69");
        keyToId.put("{:16_1383:}","74");
        keyToId.put("{:16_1415:}","76");
        keyToId.put("{:16_1417:}","77");
        keyToId.put("{:16_1409:}","78");
        keyToId.put("{:16_1407:}","79");
        keyToId.put("{:16_1403:}","80");
        keyToId.put("{:16_1404:}","82");
        keyToId.put("{:16_1408:}","83");
        keyToId.put("{:16_1418:}","84");
        keyToId.put("{:16_1413:}","85");
        keyToId.put("{:16_1411:}","86");
        keyToId.put("{:16_1412:}","87");
        keyToId.put("{:16_1416:}","88");
        keyToId.put("{:16_1414:}","89");
        keyToId.put("{:16_1410:}","90");
        keyToId.put("{:16_1405:}","91");
        keyToId.put("{:16_1419:}","92");
        keyToId.put("{:16_1420:}","93");
        keyToId.put("{:16_1425:}","94");
        keyToId.put("{:16_1424:}","95");
        keyToId.put("{:16_1423:}","96");
        keyToId.put("{:16_1422:}","97");
        keyToId.put("{:16_1421:}","98");
        keyToId.put("{:16_1426:}","99");
        keyToId.put("{:16_1431:}","101");
        keyToId.put("{:16_1433:}","102");
        keyToId.put("{:16_1428:}","103");
        keyToId.put("{:16_1434:}","104");
        keyToId.put("{:16_1429:}","105");
        keyToId.put("{:16_1432:}","106");
        keyToId.put("{:16_1430:}","107");
        keyToId.put("{:16_1435:}","108");
    }
    /**
     * Expects a formatted tag; a bare or unmapped name returns null.
     */
    public static String toEmotionResource(String name) {
        return idToKey.get(name);
    }
    /**
     * Returns the bare name, so "{:16_1342:}" gives "35"; an unmapped key returns null.
     */
    public static String toEmotionId(String key) {
        return keyToId.get(key);
    }

}
