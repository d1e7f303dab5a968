/*
 * Stand-in for the app's server, written for this project: SKUs and batches, the vid pre-checks
 * and project access (judged against the stored bindings), the price trials and the vid look-up.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.AccountRoutes.map;

final class VidRoutes {

    /** Pre-check codes: 0 the vid may be used. */
    static final int FREE = 0;
    static final int ALREADY_BOUND = 1;
    static final int IS_THE_COLLECTION = 2;
    static final int NOT_IN_COLLECTION = 3;

    private VidRoutes() {
    }

    static void register(StubServer s, Map<String, StubServer.Route> routes) {
        Seed seed = s.seed;
        /* vid → project it was given to by workspace/setProjectAccess. */
        Map<String, String> access = new HashMap<>();

        routes.put("commondata/sku", c -> {
            Seed.Project p = checkedProject(s, c);
            String skuBizDataId = c.str("skuBizDataId");
            List<Object> list = new ArrayList<>();
            for (Seed.Sku k : seed.skus) {
                if (!k.buId.equals(p.buId) || (!skuBizDataId.isEmpty() && !skuBizDataId.equals(k.skuBizDataId))) continue;
                list.add(map("skuCode", k.skuCode, "skuImage", k.skuImage, "skuSnapshotUuid", k.skuSnapshotUuid, "skuName", k.skuName,
                        "skuDataUuid", k.skuDataUuid, "skuDataVid", k.skuDataVid, "skuBizDataId", k.skuBizDataId,
                        "skuDescription", k.skuDescription));
            }
            return map("exist", !list.isEmpty(), "page", 1, "rows", list.size(), "size", list.size(), "skulist", list);
        });

        routes.put("commondata/batch", c -> {
            Seed.Project p = checkedProject(s, c);
            String skuBizDataId = c.str("skuBizDataId");
            List<Object> list = new ArrayList<>();
            for (Seed.Batch b : seed.batches) {
                Seed.Sku k = seed.sku(b.skuBizDataId);
                if (k == null || !k.buId.equals(p.buId) || (!skuBizDataId.isEmpty() && !skuBizDataId.equals(b.skuBizDataId))) continue;
                list.add(map("dataUuid", b.dataUuid, "batchId", b.batchId));
            }
            return map("list", list);
        });

        routes.put("vid/bindSkuPreCheck", c -> {
            AccountRoutes.project(s, c, c.need("projectId"));
            Map<String, Records.Record> bound = s.records.skuBound(null);
            List<Object> results = new ArrayList<>();
            for (String vid : sentVids(c)) {
                results.add(map("vid", vid, "code", bound.containsKey(norm(vid)) ? ALREADY_BOUND : FREE));
            }
            return results;
        });

        routes.put("vid/collectionBindPreCheck", c -> {
            AccountRoutes.project(s, c, c.need("projectId"));
            Map<String, Records.Record> members = s.records.collectionMembers(null);
            String big = norm(c.str("bigVid"));
            List<Object> results = new ArrayList<>();
            for (String vid : sentVids(c)) {
                int code = members.containsKey(norm(vid)) ? ALREADY_BOUND : norm(vid).equals(big) ? IS_THE_COLLECTION : FREE;
                results.add(map("vid", vid, "code", code));
            }
            return results;
        });

        routes.put("vid/collectionUnBindPreCheck", c -> {
            AccountRoutes.project(s, c, c.need("projectId"));
            Map<String, Records.Record> members = s.records.collectionMembers(null);
            String big = norm(c.str("bigVid"));
            List<Object> results = new ArrayList<>();
            for (String vid : sentVids(c)) {
                Records.Record holder = members.get(norm(vid));
                boolean in = holder != null && (big.isEmpty() || big.equals(holder.bigVid()));
                results.add(map("vid", vid, "code", in ? FREE : NOT_IN_COLLECTION));
            }
            return results;
        });

        routes.put("workspace/setProjectAccess", c -> {
            String projectId = AccountRoutes.project(s, c, c.need("projectId")).id;
            Map<String, String> held = s.records.heldInProject();
            List<String> vids = sentVids(c);
            for (String vid : vids) {
                String other = held.getOrDefault(norm(vid), access.get(norm(vid)));
                if (other != null && !other.equals(projectId)) throw Call.bad("vid " + vid + " belongs to project " + other);
            }
            for (String vid : vids) access.put(norm(vid), projectId);
            return null;
        });

        routes.put("workspace/filterVidsAccess", c -> {
            String projectId = AccountRoutes.project(s, c, c.need("projectId")).id;
            Map<String, String> held = s.records.heldInProject();
            List<String> can = new ArrayList<>();
            for (String vid : sentVids(c)) {
                String other = held.getOrDefault(norm(vid), access.get(norm(vid)));
                if (other == null || other.equals(projectId)) can.add(vid);
            }
            return map("canSetAccessList", can);
        });

        routes.put("price/skuBind", c -> {
            AccountRoutes.project(s, c, c.need("projectId"));
            int count = Call.vids(sentVids(c)).size();
            return map("total", unitPrice(seed, "skuBind") * count);
        });

        routes.put("price/datapoint", c -> {
            AccountRoutes.model(s, c, c.need("projectId"), c.need("instanceUuid"), c.need("datamodelUuid"));
            JsonObject dataValue = Call.obj(c.json().get("dataValue"));
            int count = dataValue == null ? 0 : Records.vidsOf(dataValue.get("base")).size();
            return map("total", unitPrice(seed, "datapoint") * count);
        });

        routes.put("price/common", c -> map("total", unitPrice(seed, c.need("processType").toUpperCase())));

        routes.put("vid/vidInfo", c -> {
            String vid = norm(c.query("vid"));
            Seed.Vid known = vid.isEmpty() ? null : seed.vid(vid);
            if (known == null) throw Call.bad("unknown vid: " + vid);
            return map("url", c.base() + "/h5/vid/" + known.vid, "version", known.version);
        });
    }

    /** The request's project (of the caller's BUs), and its data model when instance and model are sent. */
    private static Seed.Project checkedProject(StubServer s, Call c) throws StubServer.ApiError {
        Seed.Project p = AccountRoutes.project(s, c, c.need("projectId"));
        if (!c.str("instanceUuid").isEmpty() && !c.str("datamodelUuid").isEmpty()) {
            AccountRoutes.model(s, c, p.id, c.str("instanceUuid"), c.str("datamodelUuid"));
        }
        return p;
    }

    /** vidList of the body as sent; an empty one is bad input. */
    private static List<String> sentVids(Call c) throws StubServer.ApiError {
        List<String> vids = Call.strings(c.json(), "vidList");
        if (Call.vids(vids).isEmpty()) throw Call.bad("vidList is empty");
        return vids;
    }

    private static String norm(String vid) {
        return vid == null ? "" : vid.trim().toUpperCase();
    }

    private static int unitPrice(Seed seed, String key) throws StubServer.ApiError {
        Integer price = seed.prices.get(key);
        if (price == null) throw Call.bad("no price for " + key);
        return price;
    }

    static boolean isBatchOf(Seed seed, String batchId, String skuBizDataId) {
        for (Seed.Batch b : seed.batches) if (b.batchId.equals(batchId) && b.skuBizDataId.equals(skuBizDataId)) return true;
        return false;
    }
}
