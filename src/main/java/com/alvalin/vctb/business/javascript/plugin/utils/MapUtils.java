/*
 * Prunes empty entries, in place, from the "custom" map nested in a form data map, and returns the
 * same outer map. The three public methods differ only in which custom keys they prune: batch
 * info, vid list, or the three file keys. clearCustom dispatches on the value's shape. A list
 * keeps only elements whose item field is a non-empty string. A map is dropped when it is empty,
 * lacks its item field, or holds an empty list or empty string there. A key is removed once
 * nothing in it is left.
 */
package com.alvalin.vctb.business.javascript.plugin.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class MapUtils {
    /**
     * BATCH_KEY names the custom entry, and BATCH_ITEM_KEY names the field inside it that must be
     * non-empty.
     */
    public static final String BATCH_KEY = "batchinfo";
    public static final String BATCH_ITEM_KEY = "datavid";

    public static final String VIDLIST_KEY = "vidlist";

    /**
     * The item field checked under the file keys, and in list values under every key except the
     * batch key.
     */
    public static final String FILE_ITEM_KEY = "filelocation";

    /**
     * 清除空数据
     */
    public static HashMap<String, ?> clearEmptyBatch(HashMap<String, ?> fromData) {
        // Null or empty input, a missing "custom" key and an empty custom map all return the input
        // untouched. The HashMap cast below sits outside any try, so a custom value of another
        // type throws ClassCastException.
        if (fromData == null || fromData.isEmpty()) {
            return fromData;
        }
        if (!fromData.containsKey("custom")) {
            return fromData;
        }
        HashMap custom = (HashMap) fromData.get("custom");
        if (custom == null || custom.isEmpty()) {
            return fromData;
        }

        clearCustom(custom, BATCH_KEY);

        return fromData;
    }

    /**
     * 清除空数据
     */
    public static HashMap<String, ?> clearEmptyVidList(HashMap<String, ?> fromData) {
        if (fromData == null || fromData.isEmpty()) {
            return fromData;
        }
        if (!fromData.containsKey("custom")) {
            return fromData;
        }
        HashMap custom = (HashMap) fromData.get("custom");
        if (custom == null || custom.isEmpty()) {
            return fromData;
        }

        clearCustom(custom, VIDLIST_KEY);

        return fromData;
    }

    /**
     * 清除空数据
     */
    public static HashMap<String, ?> clearEmptyFile(HashMap<String, ?> fromData) {
        if (fromData == null || fromData.isEmpty()) {
            return fromData;
        }
        if (!fromData.containsKey("custom")) {
            return fromData;
        }
        HashMap custom = (HashMap) fromData.get("custom");
        if (custom == null || custom.isEmpty()) {
            return fromData;
        }
        // The three file keys are pruned independently, and any key that is absent is skipped.
        clearCustom(custom, "trackimages");
        clearCustom(custom, "files");
        clearCustom(custom, "trackvideo");

        return fromData;
    }


    private static void clearCustom(HashMap<String, ?> custom, String key) {
        if (!custom.containsKey(key)) {
            return;
        }
        // Exceptions from unexpected value shapes, such as a non-map value or a non-string item
        // field, are caught and printed. Pruning already done on that key stays in place.
        try {
            Object value = custom.get(key);
            if (value instanceof List) {//数组
                List<HashMap<String, ?>> customfiles = (List<HashMap<String, ?>>) value;
                if (customfiles.isEmpty()) {
                    custom.remove(key);
                } else {
                    clearListItem(custom, key, customfiles);
                }
            } else {//对象
                // Any value that is not a List is treated as a map.
                HashMap<String, ?> customfiles = (HashMap<String, ?>) value;
                clearItem(custom, key, customfiles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearItem(HashMap<String, ?> custom, String key, HashMap<String, ?> customfiles) {
        if (customfiles.isEmpty()) {
            custom.remove(key);
        } else {
            String itemKey = FILE_ITEM_KEY;
            // The item field is "datavid" under batch info, "vidlist" under the vid list key, and
            // "filelocation" otherwise.
            if (TextUtils.equals(key, BATCH_KEY)) {
                itemKey = BATCH_ITEM_KEY;
            } else if (TextUtils.equals(key, VIDLIST_KEY)) {//vidlist
                itemKey = VIDLIST_KEY;
            }
            if (customfiles.containsKey(itemKey)) {
                Object itemVal = customfiles.get(itemKey);
                // A list-valued field removes the key only when empty, and a string field only
                // when null or empty. Any other type throws ClassCastException, which is caught in
                // clearCustom.
                if (itemVal instanceof List) {
                    if (((List<String>) itemVal).isEmpty()) {
                        custom.remove(key);
                    }
                } else {
                    if (TextUtils.isEmpty((String) itemVal)) {
                        custom.remove(key);
                    }
                }
            } else {
                custom.remove(key);
            }
        }
    }

    private static void clearListItem(HashMap<String, ?> custom, String key, List<HashMap<String, ?>> customfiles) {
        if (customfiles.isEmpty()) {//空列表直接删除
            custom.remove(key);
        } else {
            String itemKey = FILE_ITEM_KEY;
            if (TextUtils.equals(key, BATCH_KEY)) {
                itemKey = BATCH_ITEM_KEY;
            }
            // After a removal the index is decremented, so the element that shifted into that slot
            // is checked next. For example, with [empty, valid], index 0 is removed, index becomes
            // -1 then 0, and the valid item is examined.
            for (int index = 0; index < customfiles.size(); index++) {
                HashMap<String, ?> customfile = customfiles.get(index);
                if (customfile.containsKey(itemKey)) {
                    String filelocation = (String) customfile.get(itemKey);
                    if (TextUtils.isEmpty(filelocation)) {//文件路径为空
                        customfiles.remove(index);
                        index--;
                    }
                } else {
                    customfiles.remove(index);
                    index--;
                }
            }
            // The key is dropped only when pruning removed every element; for example, a list of
            // two items with empty file locations ends empty and its key is removed.
            if (customfiles.isEmpty()) {
                custom.remove(key);
            }
        }
    }
}
