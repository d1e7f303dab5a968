/*
 * Stand-in for the app's server, written for this project: login, the account, its BUs, projects,
 * processes with their data models and permissions, and the data models' details.
 */
package stubs.server;

import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.ApiError;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s, Map<String, StubServer.Route> routes) {
        Seed seed = s.seed;

        routes.put("user/appLogin", c -> {
            String expected = s.takeCaptcha(c);
            if (expected == null || !expected.equalsIgnoreCase(c.str("verifyCode").trim())) {
                throw new ApiError(StubServer.WRONG_VERIFY_CODE, "wrong verification code");
            }
            Seed.User user = seed.user(c.str("account").trim());
            if (user == null) throw new ApiError(StubServer.ACCOUNT_NOT_FOUND, "no such account");
            if (!user.password.equals(c.str("password"))) throw new ApiError(StubServer.WRONG_PASSWORD, "wrong password");
            String token = s.newToken(user);
            c.ex.getResponseHeaders().add("Set-Cookie", "x-api-token=" + token + "; Path=/");
            return map("token", token, "buId", user.bus.get(0));
        });

        routes.put("user/load", c -> {
            Seed.Bu bu = seed.bu(c.user.bus.get(0));
            return map("name", c.user.name, "buName", bu.buName, "accountId", c.user.accountId, "formalEnv", c.user.formalEnv);
        });

        routes.put("user/getBuChannelInfo", c -> {
            Seed.Bu bu = seed.bu(c.user.bus.get(0));
            return map("appId", bu.appId, "channelId", bu.channelId);
        });

        routes.put("user/modifyPwd", c -> {
            String oldPassword = c.str("oldPassword");
            String newPassword = c.str("newPassword");
            if (newPassword.isEmpty()) throw Call.bad("newPassword is required");
            if (!c.user.password.equals(oldPassword)) throw new ApiError(StubServer.WRONG_PASSWORD, "wrong old password");
            c.user.password = newPassword;
            return null;
        });

        routes.put("workspace/sign", c -> {
            String challenge = c.need("challengeId");
            return map("signInfo", hmacSha256Hex(seed.app.signKey, challenge), "signerAppid", seed.bu(c.user.bus.get(0)).appId);
        });

        routes.put("workspace/listBu", c -> {
            List<Object> list = new ArrayList<>();
            for (String id : c.user.bus) {
                Seed.Bu bu = seed.bu(id);
                list.add(map("id", bu.id, "name", bu.name));
            }
            return list;
        });

        routes.put("workspace/listProjects", c -> {
            String buId = c.need("buId");
            if (!c.user.bus.contains(buId)) throw Call.bad("not a BU of this user: " + buId);
            String search = c.str("search").trim().toLowerCase();
            List<Object> list = new ArrayList<>();
            for (Seed.Project p : seed.projects) {
                if (p.buId.equals(buId) && (search.isEmpty() || p.name.toLowerCase().contains(search))) {
                    list.add(map("id", p.id, "name", p.name, "projectStop", p.projectStop));
                }
            }
            JsonObject j = c.json();
            return map("list", page(list, Call.bool(j, "needPage"), Call.integer(j, "page"), Call.integer(j, "size")));
        });

        routes.put("workspace/dataPointList", c -> {
            String projectId = project(s, c, c.query("projectId")).id;
            List<Object> list = new ArrayList<>();
            for (Seed.Process p : seed.processes(projectId)) {
                List<Object> models = new ArrayList<>();
                for (Seed.Model m : p.dataModels) {
                    models.add(map("modelName", m.modelName, "modelUuid", m.modelUuid));
                }
                list.add(map("instanceUuid", p.instanceUuid, "version", p.version, "processDetail",
                        map("processName", p.processName, "processCode", p.processCode, "dataModelInfos", models)));
            }
            return list;
        });

        routes.put("user/queryDataPointPermission", c -> {
            String projectId = project(s, c, c.query("projectId")).id;
            List<Object> list = new ArrayList<>();
            for (Seed.Process p : seed.processes(projectId)) {
                for (Seed.Model m : p.dataModels) {
                    list.add(map("dataModelId", m.modelUuid, "instanceId", p.instanceUuid, "permission", m.permission));
                }
            }
            return list;
        });

        routes.put("builderapp/dcpDetail", c -> {
            // The app sends the three in the query; a JSON body with the same names is taken too.
            String modelUuid = firstNonEmpty(c.query("modelUuid"), c.str("modelUuid"));
            String processCode = firstNonEmpty(c.query("processCode"), c.str("processCode"));
            String version = firstNonEmpty(c.query("version"), c.str("version"));
            for (Seed.Process p : seed.processes) {
                if (!p.processCode.equals(processCode) || !p.version.equals(version)) continue;
                if (!c.user.bus.contains(seed.project(p.projectId).buId)) continue;
                for (Seed.Model m : p.dataModels) {
                    if (m.modelUuid.equals(modelUuid)) {
                        JsonObject d = m.dcp;
                        // A data model with no published detail answers none; a detail may lack its model.
                        if (d == null) return null;
                        // The model names the data point's business kind, from which the app takes it.
                        JsonObject model = d.has("model") ? d.getAsJsonObject("model").deepCopy() : null;
                        if (model != null) model.addProperty("biz", m.biz);
                        return map("defaultLanguage", d.get("defaultLanguage"), "languageDetail", d.get("languageDetail"),
                                "modelDetail", map("model", model, "referenceList", d.get("referenceList")),
                                "supportLanguages", d.get("supportLanguages"));
                    }
                }
            }
            throw Call.bad("no data model " + modelUuid + " in process " + processCode + " version " + version);
        });
    }

    // ---------------------------------------------------------------- shared look-ups

    /** A project of one of the caller's BUs, else bad input. */
    static Seed.Project project(StubServer s, Call c, String projectId) throws ApiError {
        Seed.Project p = projectId == null ? null : s.seed.project(projectId);
        if (p == null || !c.user.bus.contains(p.buId)) throw Call.bad("unknown project: " + projectId);
        return p;
    }

    /** The data model of that project's process instance, else bad input. */
    static Seed.Model model(StubServer s, Call c, String projectId, String instanceUuid, String modelUuid) throws ApiError {
        project(s, c, projectId);
        for (Seed.Process p : s.seed.processes(projectId)) {
            if (!p.instanceUuid.equals(instanceUuid)) continue;
            for (Seed.Model m : p.dataModels) if (m.modelUuid.equals(modelUuid)) return m;
        }
        throw Call.bad("no data model " + modelUuid + " in instance " + instanceUuid + " of project " + projectId);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** One page (1-based; page 0 counts as 1) when needPage and size > 0, else everything. */
    static <T> List<T> page(List<T> list, boolean needPage, int page, int size) {
        if (!needPage || size <= 0) return list;
        int from = Math.min(list.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    static String hmacSha256Hex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
