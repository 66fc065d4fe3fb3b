// Stand-in for the AWS services the app reaches through the AWS SDK (Cognito Identity, Cognito Sync, S3), for
// local runs and tests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The AWS SDK speaks only HTTPS, to the hosts its regions file names (stubs/aws-regions.xml). So the stand-in
 * also listens with TLS on 127.0.0.2 at its own port (key and self-signed certificate: stubs/server/standin-tls.p12,
 * password "standin"), where the same routes answer: S3 GET /bucket/key from the files, and plainly, from memory:
 * Cognito Identity (AWS JSON 1.1, POST / with X-Amz-Target: GetId, GetCredentialsForIdentity) and Cognito Sync
 * (ListRecords, UpdateRecords). Sync records are kept in data() under "cognito": identity id, dataset, key, record.
 */
public class AwsStandIn {

    static final String HOST = "127.0.0.2";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String DATASET = "/identitypools/[^/]+/identities/([^/]+)/datasets/([^/]+)";

    /** Points this JVM's AWS SDK at the stand-in on that port: a regions file naming it, and trust in its certificate. */
    public static void pointSdkAt(int port) throws IOException {
        Path regions = Files.createTempFile("aws-regions", ".xml");
        regions.toFile().deleteOnExit();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/aws-regions.xml")), StandardCharsets.UTF_8);
        Files.write(regions, xml.replace("{{host}}", HOST + ":" + port).getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.toString());
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
    }

    /** Starts the TLS side of the server, answering through the same handler, and adds the Cognito routes. */
    static HttpServer start(StandInServer server, int port, HttpHandler handler) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", handler);
        https.start();
        server.route("POST", "/", false, r -> identity(r));
        server.route("GET", DATASET + "/records", false, r -> listRecords(server, r));
        server.route("POST", DATASET, false, r -> updateRecords(server, r));
        return https;
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/standin-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject body(StandInServer.Req r) {
        return new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonElement identity(StandInServer.Req r) {
        String target = String.valueOf(r.ex.getRequestHeaders().getFirst("X-Amz-Target"));
        JsonObject answer = new JsonObject();
        if (target.endsWith(".GetId")) {
            answer.addProperty("IdentityId", "us-east-1:" + UUID.randomUUID());
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            answer.add("IdentityId", body(r).get("IdentityId"));
            JsonObject c = new JsonObject();
            c.addProperty("AccessKeyId", "STANDINKEY");
            c.addProperty("SecretKey", "standin-secret");
            c.addProperty("SessionToken", "standin-session");
            c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.add("Credentials", c);
        } else {
            throw new StandInServer.Fail(400, "error", "unknown target " + target);
        }
        return answer;
    }

    /** The records of the identity's dataset, by key. */
    private static JsonObject dataset(StandInServer server, StandInServer.Req r) {
        JsonObject all = server.data().getAsJsonObject("cognito");
        if (all == null) server.data().add("cognito", all = new JsonObject());
        if (!all.has(r.m.group(1))) all.add(r.m.group(1), new JsonObject());
        JsonObject identity = all.getAsJsonObject(r.m.group(1));
        if (!identity.has(r.m.group(2))) identity.add(r.m.group(2), new JsonObject());
        return identity.getAsJsonObject(r.m.group(2));
    }

    private static long syncCount(JsonObject records) {
        long count = 0;
        for (Map.Entry<String, JsonElement> e : records.entrySet()) {
            count = Math.max(count, e.getValue().getAsJsonObject().get("SyncCount").getAsLong());
        }
        return count;
    }

    private static JsonElement listRecords(StandInServer server, StandInServer.Req r) {
        JsonObject records = dataset(server, r);
        long after = Long.parseLong(r.query.getOrDefault("lastSyncCount", "0"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : records.entrySet()) {
            if (e.getValue().getAsJsonObject().get("SyncCount").getAsLong() > after) list.add(e.getValue());
        }
        JsonObject answer = new JsonObject();
        answer.add("Records", list);
        answer.addProperty("Count", list.size());
        answer.addProperty("DatasetSyncCount", syncCount(records));
        answer.addProperty("DatasetExists", records.size() > 0);
        answer.addProperty("DatasetDeletedAfterRequestedSyncCount", false);
        answer.add("MergedDatasetNames", new JsonArray());
        answer.addProperty("SyncSessionToken", UUID.randomUUID().toString());
        return answer;
    }

    /** Applies each patch as the next sync count ("remove" keeps the record with a null value). */
    private static JsonElement updateRecords(StandInServer server, StandInServer.Req r) {
        JsonObject records = dataset(server, r);
        JsonArray changed = new JsonArray();
        for (JsonElement p : body(r).getAsJsonArray("RecordPatches")) {
            JsonObject patch = p.getAsJsonObject(), record = new JsonObject();
            record.add("Key", patch.get("Key"));
            record.add("Value", "remove".equals(patch.get("Op").getAsString()) ? null : patch.get("Value"));
            record.addProperty("SyncCount", syncCount(records) + 1);
            record.addProperty("LastModifiedDate", System.currentTimeMillis() / 1000);
            record.addProperty("LastModifiedBy", r.m.group(1));
            record.add("DeviceLastModifiedDate", patch.get("DeviceLastModifiedDate"));
            records.add(patch.get("Key").getAsString(), record);
            changed.add(record);
        }
        JsonObject answer = new JsonObject();
        answer.add("Records", changed);
        return answer;
    }
}
