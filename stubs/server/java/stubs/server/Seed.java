/*
 * Stand-in for the app's server, written for this project: the seed data (stubs/server/seed.json)
 * that every answer is computed from.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Seed {

    static final class App {
        String appId;
        String signKey;
    }

    static final class User {
        String account;
        /** Changed in memory by user/modifyPwd. */
        String password;
        String name;
        String accountId;
        boolean formalEnv;
        List<String> bus;
    }

    static final class Bu {
        String id;
        String name;
        String buName;
        String appId;
        String channelId;
    }

    static final class Project {
        String id;
        String name;
        String buId;
        boolean projectStop;
    }

    static final class Process {
        String projectId;
        String instanceUuid;
        String version;
        String processName;
        String processCode;
        List<Model> dataModels;
    }

    static final class Model {
        String modelName;
        String modelUuid;
        /** custom, track, bind, collectionBind or collectionUnBind. */
        String biz;
        /** OPERATE (may enter data) or another value such as VIEW. */
        String permission;
        /** defaultLanguage, supportLanguages, languageDetail, model (the template), referenceList. */
        JsonObject dcp;
    }

    static final class Sku {
        String buId;
        String skuBizDataId;
        String skuCode;
        String skuName;
        String skuDescription;
        String skuImage;
        String skuSnapshotUuid;
        String skuDataUuid;
        String skuDataVid;
    }

    static final class Batch {
        String skuBizDataId;
        String batchId;
        String dataUuid;
    }

    static final class Vid {
        String vid;
        String version;
        String name;
    }

    static final class Offer {
        String latestVersion;
        /** Versions below this one get update 1 (forced), the others 0 (optional). */
        String forceBelow;
        String apkName;
        String apkContent;
        Map<String, String> description;
    }

    static final class Uhf {
        String region;
        String band;
        String power;
    }

    App app;
    List<User> users = new ArrayList<>();
    List<Bu> bus = new ArrayList<>();
    List<Project> projects = new ArrayList<>();
    List<Process> processes = new ArrayList<>();
    List<Sku> skus = new ArrayList<>();
    List<Batch> batches = new ArrayList<>();
    List<Vid> vids = new ArrayList<>();
    Map<String, Integer> prices;
    Offer version;
    /** By MAC address (upper case), and "default". */
    Map<String, Uhf> uhf;

    /** The path given by the system property vctb.seed, else stubs/server/seed.json of the working directory. */
    static Path defaultPath() {
        return Path.of(System.getProperty("vctb.seed", "stubs/server/seed.json"));
    }

    static Seed load(Path path) throws IOException {
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            if (seed == null || seed.app == null || seed.version == null) {
                throw new IOException("incomplete seed: " + path);
            }
            return seed;
        }
    }

    User user(String account) {
        for (User u : users) if (u.account.equals(account)) return u;
        return null;
    }

    Bu bu(String id) {
        for (Bu b : bus) if (b.id.equals(id)) return b;
        return null;
    }

    Project project(String id) {
        for (Project p : projects) if (p.id.equals(id)) return p;
        return null;
    }

    List<Process> processes(String projectId) {
        List<Process> list = new ArrayList<>();
        for (Process p : processes) if (p.projectId.equals(projectId)) list.add(p);
        return list;
    }

    Sku sku(String skuBizDataId) {
        for (Sku s : skus) if (s.skuBizDataId.equals(skuBizDataId)) return s;
        return null;
    }

    Vid vid(String vid) {
        for (Vid v : vids) if (v.vid.equalsIgnoreCase(vid)) return v;
        return null;
    }
}
