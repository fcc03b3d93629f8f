package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's download host: /apk?version=V serves the package of app version V (the file a
 * PackageEntity's filepath names, fetched by UpdateApkUtil).
 */
public class Downloads extends StandInServer.Service {

    Downloads(Store store) {
        super("", store);
        on("/apk", this::apk);
    }

    /** The package of a version: 64 KiB that name it, so each version's file differs. */
    public static byte[] apk(String version) {
        byte[] line = ("stand-in package of version " + version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[64 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    private JsonObject apk(StandInServer.Req req) {
        String query = req.exchange.getRequestURI().getQuery();
        boolean found = query != null && query.startsWith("version=");
        byte[] file = found ? apk(query.substring("version=".length())) : new byte[0];
        try (OutputStream out = req.exchange.getResponseBody()) {
            req.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            req.exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length : -1);
            out.write(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[stand-in] GET " + req.path + "?" + query + " -> " + (found ? 200 : 404));
        return null;
    }
}
