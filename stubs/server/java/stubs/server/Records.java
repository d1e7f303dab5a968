/*
 * Stand-in for the app's server, written for this project: the records the app submits (data
 * points, SKU bindings, collection bindings and unbindings), their lists and details, and the vid
 * bindings that follow from the submitted ones.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.AccountRoutes.map;
import static stubs.server.StubServer.ApiError;

final class Records {

    static final String DATAPOINT = "datapoint";
    static final String BIND = "bind";
    static final String COLLECTION_BIND = "collectionBind";
    static final String COLLECTION_UNBIND = "collectionUnBind";

    /** Error code of a record's refused vids (the app's ServerErrorMapper.DRAFT_INVALID_VIDS). */
    static final int INVALID_VIDS = 1;

    static final class Record {
        String kind;
        String bizDataId;
        String dataUuid;
        String projectId;
        String instanceUuid;
        String datamodelUuid;
        String modelName;
        String version;
        String dataStatus;
        String submitStatus;
        String bizLanguage;
        String creator;
        String modifier;
        String skuBizDataId;
        String skuSnapShotId;
        String batchBizDataId;
        JsonElement base;
        JsonElement custom;
        long createTime;
        long updateTime;
        long seq;
        /** Vids this record's last SUBMIT could not take (already held, or not held for an unbind). */
        List<String> errorVids = new ArrayList<>();

        boolean submitted() {
            return "SUCCESS".equals(submitStatus);
        }

        /** base.vidlist.vidlist (or base.vidlist as an array), upper case. */
        List<String> vids() {
            return vidsOf(base);
        }

        /** The vids that count: vids() without the refused ones. */
        List<String> heldVids() {
            List<String> list = vids();
            list.removeAll(errorVids);
            return list;
        }

        /** The collection's own vid: base.bigVid (or base.bigvid), upper case; "" when absent. */
        String bigVid() {
            JsonObject b = Call.obj(base);
            String v = Call.str(b, "bigVid");
            if (v.isEmpty()) v = Call.str(b, "bigvid");
            return v.trim().toUpperCase();
        }

        String name() {
            return Call.str(Call.obj(base), "name");
        }
    }

    private final StubServer s;
    private final List<Record> all = new ArrayList<>();
    private long seq;

    Records(StubServer s) {
        this.s = s;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("datapoint/submit", c -> submit(c, DATAPOINT));
        routes.put("bind/submit", c -> submit(c, BIND));
        routes.put("bindCollection/submit", c -> submit(c, COLLECTION_BIND));
        routes.put("unBindCollection/submit", c -> submit(c, COLLECTION_UNBIND));
        routes.put("datapoint/list", this::datapointList);
        routes.put("bind/queryBindSkuList", this::skuBindList);
        routes.put("bindCollection/queryList", c -> collectionList(c, COLLECTION_BIND));
        routes.put("unBindCollection/queryList", c -> collectionList(c, COLLECTION_UNBIND));
        routes.put("query/detail", this::detail);
        routes.put("bind/detail", this::bindDetail);
    }

    /** base.vidlist.vidlist (or base.vidlist as an array) of a base value, upper case, without repeats. */
    static List<String> vidsOf(JsonElement base) {
        JsonObject b = Call.obj(base);
        JsonElement v = b == null ? null : b.get("vidlist");
        List<String> raw = v != null && v.isJsonArray() ? Call.strings(b, "vidlist") : Call.strings(Call.obj(v), "vidlist");
        return new ArrayList<>(new LinkedHashSet<>(Call.vids(raw)));
    }

    /** The record kind of a data model's biz: custom, track and anything else are data points. */
    static String kindOf(String biz) {
        return BIND.equals(biz) || COLLECTION_BIND.equals(biz) || COLLECTION_UNBIND.equals(biz) ? biz : DATAPOINT;
    }

    // ---------------------------------------------------------------- submit

    private Object submit(Call c, String kind) throws ApiError {
        String projectId = c.need("projectId");
        String instanceUuid = c.need("instanceUuid");
        String modelUuid = c.need("datamodelUuid");
        Seed.Model model = AccountRoutes.model(s, c, projectId, instanceUuid, modelUuid);
        if (!kindOf(model.biz).equals(kind)) throw Call.bad("data model " + modelUuid + " is a " + model.biz + " model");
        String status = c.str("dataStatus").toUpperCase();
        if (!status.equals("DRAFT") && !status.equals("SUBMIT")) throw Call.bad("dataStatus must be DRAFT or SUBMIT");

        Record r;
        String bizDataId = c.str("bizDataId");
        if (bizDataId.isEmpty()) {
            r = new Record();
            r.kind = kind;
            r.bizDataId = "BIZ" + StubServer.randomHex(6).toUpperCase();
            r.dataUuid = UUID.randomUUID().toString();
            r.projectId = projectId;
            r.instanceUuid = instanceUuid;
            r.datamodelUuid = modelUuid;
            r.modelName = model.modelName;
            r.creator = c.user.name;
            r.createTime = System.currentTimeMillis();
        } else {
            r = find(kind, bizDataId, null, projectId, instanceUuid, modelUuid);
            if (r == null) throw Call.bad("no record " + bizDataId + " of this data model");
        }
        if (kind.equals(BIND)) {
            String skuBizDataId = c.str("skuBizDataId");
            Seed.Sku sku = skuBizDataId.isEmpty() ? null : s.seed.sku(skuBizDataId);
            String buId = s.seed.project(projectId).buId;
            if (!skuBizDataId.isEmpty() && (sku == null || !sku.buId.equals(buId))) throw Call.bad("unknown SKU: " + skuBizDataId);
            if (status.equals("SUBMIT") && sku == null) throw Call.bad("a binding needs its SKU (skuBizDataId)");
            String batchId = c.str("batchBizDataId");
            if (!batchId.isEmpty() && !VidRoutes.isBatchOf(s.seed, batchId, skuBizDataId)) {
                throw Call.bad("unknown batch of this SKU: " + batchId);
            }
            r.skuBizDataId = skuBizDataId;
            r.skuSnapShotId = c.str("skuSnapShotId");
            r.batchBizDataId = batchId;
        }
        JsonObject j = c.json();
        r.version = c.str("version");
        r.dataStatus = status;
        r.submitStatus = status.equals("DRAFT") ? "DRAFT_SUCCESS" : "SUCCESS";
        r.base = j.get("baseValue");
        r.custom = j.get("customValue");
        r.bizLanguage = c.str("bizLanguage");
        r.modifier = c.user.name;
        r.updateTime = System.currentTimeMillis();
        r.seq = ++seq;
        r.errorVids = status.equals("SUBMIT") ? refused(r) : new ArrayList<>();
        if (!all.contains(r)) all.add(r);
        return map("requestNo", String.format("REQ%06d-%s", r.seq, r.bizDataId));
    }

    /** The vids a SUBMIT of r cannot take, judged against the other submitted records. */
    private List<String> refused(Record r) {
        List<String> refused = new ArrayList<>();
        Map<String, Record> skuBound = skuBound(r);
        Map<String, Record> members = collectionMembers(r);
        String big = r.bigVid();
        for (String vid : r.vids()) {
            boolean bad;
            switch (r.kind) {
                case BIND:
                    bad = skuBound.containsKey(vid);
                    break;
                case COLLECTION_BIND:
                    bad = members.containsKey(vid) || vid.equals(big);
                    break;
                case COLLECTION_UNBIND:
                    bad = !members.containsKey(vid) || (!big.isEmpty() && !big.equals(members.get(vid).bigVid()));
                    break;
                default:
                    bad = false;
            }
            if (bad) refused.add(vid);
        }
        return refused;
    }

    // ---------------------------------------------------------------- bindings

    private List<Record> submittedInOrder(Record except) {
        List<Record> list = new ArrayList<>();
        for (Record r : all) if (r != except && r.submitted()) list.add(r);
        list.sort(Comparator.comparingLong(r -> r.seq));
        return list;
    }

    /** vid → the submitted SKU binding that holds it. */
    Map<String, Record> skuBound(Record except) {
        Map<String, Record> map = new HashMap<>();
        for (Record r : submittedInOrder(except)) {
            if (r.kind.equals(BIND)) for (String vid : r.heldVids()) map.put(vid, r);
        }
        return map;
    }

    /** vid → the collection binding it is in now (replaying submitted bindings and unbindings in order). */
    Map<String, Record> collectionMembers(Record except) {
        Map<String, Record> map = new HashMap<>();
        for (Record r : submittedInOrder(except)) {
            if (r.kind.equals(COLLECTION_BIND)) {
                for (String vid : r.heldVids()) map.put(vid, r);
            } else if (r.kind.equals(COLLECTION_UNBIND)) {
                String big = r.bigVid();
                for (String vid : r.heldVids()) {
                    Record holder = map.get(vid);
                    if (holder != null && (big.isEmpty() || big.equals(holder.bigVid()))) map.remove(vid);
                }
            }
        }
        return map;
    }

    /** vid → project of the submitted binding (SKU or collection, also a collection's own vid) holding it. */
    Map<String, String> heldInProject() {
        Map<String, String> map = new HashMap<>();
        for (Record r : submittedInOrder(null)) {
            if (r.kind.equals(COLLECTION_BIND) && !r.bigVid().isEmpty()) map.put(r.bigVid(), r.projectId);
        }
        for (Map.Entry<String, Record> e : collectionMembers(null).entrySet()) map.put(e.getKey(), e.getValue().projectId);
        for (Map.Entry<String, Record> e : skuBound(null).entrySet()) map.put(e.getKey(), e.getValue().projectId);
        return map;
    }

    // ---------------------------------------------------------------- lists

    /** The caller's records of kind in the sent project / instance / data model, newest first. */
    private List<Record> select(Call c, String kind) throws ApiError {
        String projectId = c.need("projectId");
        String instanceUuid = c.need("instanceUuid");
        String modelUuid = c.need("datamodelUuid");
        AccountRoutes.model(s, c, projectId, instanceUuid, modelUuid);
        List<Record> list = new ArrayList<>();
        for (Record r : all) {
            if (r.kind.equals(kind) && r.projectId.equals(projectId) && r.instanceUuid.equals(instanceUuid)
                    && r.datamodelUuid.equals(modelUuid)) list.add(r);
        }
        list.sort(Comparator.comparingLong((Record r) -> r.updateTime).thenComparingLong(r -> r.seq).reversed());
        return list;
    }

    private Object datapointList(Call c) throws ApiError {
        JsonObject j = c.json();
        String name = c.str("bizDataName").toLowerCase();
        long begin = Call.integer(j, "beginTime") * 1000L;
        long end = Call.integer(j, "endTime") * 1000L;
        List<Object> list = new ArrayList<>();
        for (Record r : select(c, DATAPOINT)) {
            if (!name.isEmpty() && !r.name().toLowerCase().contains(name)) continue;
            if ((begin > 0 && r.updateTime < begin) || (end > 0 && r.updateTime > end)) continue;
            list.add(map("dataUuid", r.dataUuid, "bizDataId", r.bizDataId, "bizDataType", "DATAPOINT", "bizDataName", r.name(),
                    "creator", r.creator, "modifier", r.modifier, "updateTime", r.updateTime, "submitStatus", r.submitStatus,
                    "dataInfo", errorInfo(r), "version", r.version));
        }
        return map("list", AccountRoutes.page(list, Call.bool(j, "needPage"), Call.integer(j, "page"), Call.integer(j, "size")));
    }

    private Object skuBindList(Call c) throws ApiError {
        List<Object> list = new ArrayList<>();
        for (Record r : select(c, BIND)) {
            Seed.Sku sku = r.skuBizDataId.isEmpty() ? null : s.seed.sku(r.skuBizDataId);
            list.add(map("skuName", sku == null ? "" : sku.skuName, "skuBizDataId", r.skuBizDataId, "vidCount", r.vids().size(),
                    "dataUuid", r.dataUuid, "bizDataId", r.bizDataId, "submitTime", r.updateTime, "nOnChainStatus", onChain(r),
                    "submitStatus", r.submitStatus, "dataInfo", errorText(r), "version", r.version));
        }
        return map("list", list);
    }

    private Object collectionList(Call c, String kind) throws ApiError {
        List<Object> list = new ArrayList<>();
        for (Record r : select(c, kind)) {
            List<String> vids = r.vids();
            String vid = !r.bigVid().isEmpty() ? r.bigVid() : vids.isEmpty() ? "" : vids.get(0);
            list.add(map("vid", vid, "vidCount", vids.size(), "dataUuid", r.dataUuid, "bizDataId", r.bizDataId,
                    "operateTime", r.updateTime, "nOnChainStatus", onChain(r), "submitStatus", r.submitStatus,
                    "dataInfo", errorText(r), "version", r.version));
        }
        return map("list", list);
    }

    private static String onChain(Record r) {
        return r.submitted() ? "ONCHAIN" : "";
    }

    /** {code, data: [{vid}]} of the refused vids, or null when there are none. */
    private static Object errorInfo(Record r) {
        if (r.errorVids.isEmpty()) return null;
        List<Object> data = new ArrayList<>();
        for (String vid : r.errorVids) data.add(map("vid", vid));
        return map("code", INVALID_VIDS, "data", data);
    }

    /** The same as JSON text ("" when none), as the binding lists carry it. */
    private static String errorText(Record r) {
        Object info = errorInfo(r);
        return info == null ? "" : StubServer.GSON.toJson(info);
    }

    // ---------------------------------------------------------------- details

    private Record find(String kind, String bizDataId, String dataUuid, String projectId, String instanceUuid, String modelUuid) {
        for (Record r : all) {
            boolean kindOk = kind == null ? !r.kind.equals(BIND) : r.kind.equals(kind);
            boolean idOk = bizDataId != null && !bizDataId.isEmpty() ? r.bizDataId.equals(bizDataId)
                    : dataUuid != null && r.dataUuid.equals(dataUuid);
            if (kindOk && idOk && r.projectId.equals(projectId) && r.instanceUuid.equals(instanceUuid)
                    && r.datamodelUuid.equals(modelUuid)) return r;
        }
        return null;
    }

    private Record findForDetail(Call c, String kind) throws ApiError {
        String projectId = c.need("projectId");
        String instanceUuid = c.need("instanceUuid");
        String modelUuid = c.need("datamodelUuid");
        AccountRoutes.model(s, c, projectId, instanceUuid, modelUuid);
        Record r = find(kind, c.str("bindBizDataId"), c.str("dataUuid"), projectId, instanceUuid, modelUuid);
        if (r == null) throw Call.bad("no such record: " + c.str("bindBizDataId") + " " + c.str("dataUuid"));
        return r;
    }

    private Map<String, Object> dataInfo(Record r) {
        return map("dataUuid", r.dataUuid, "dataValue", map("base", r.base, "custom", r.custom), "datamodelUuid", r.datamodelUuid,
                "instanceUuid", r.instanceUuid, "modelName", r.modelName, "name", r.name());
    }

    private Object detail(Call c) throws ApiError {
        Record r = findForDetail(c, null);
        return map("basicInfo", map("blockChainStatus", onChain(r), "createTime", r.createTime, "creator", r.creator,
                "modifier", r.modifier, "updateTime", r.updateTime), "dataInfo", dataInfo(r));
    }

    private Object bindDetail(Call c) throws ApiError {
        Record r = findForDetail(c, BIND);
        Seed.Sku sku = r.skuBizDataId.isEmpty() ? null : s.seed.sku(r.skuBizDataId);
        Map<String, Object> snapshotBase = sku == null ? map() : map("productname", sku.skuName, "skucode", sku.skuCode,
                "description", sku.skuDescription, "mainimage", map("fileName", sku.skuImage), "snapshotUuid", sku.skuSnapshotUuid);
        return map("dataInfo", dataInfo(r), "skuBizDataId", r.skuBizDataId,
                "skuSnapShot", map("dataValue", map("base", snapshotBase)));
    }
}
