/*
 * Stand-in for the OCR language-data host that the app downloads from (a server that can't be had):
 * serves /languages/<code>.traineddata.zip, a zip of <code>.traineddata from a folder of this
 * machine, by default Debian's tesseract-ocr data.
 * Start: java -cp target/classes languageserver.LanguageServer [port [tessdata folder]]
 */
package languageserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LanguageServer {
    public static final String DEFAULT_DATA = "/usr/share/tesseract-ocr/5/tessdata";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Serving " + (args.length > 1 ? args[1] : DEFAULT_DATA) + " at http://localhost:" + server.getAddress().getPort() + "/languages/");
    }

    /** Listens on localhost at the port (0: a free one). */
    public static HttpServer start(int port, String dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/languages/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File data = new File(dataDir, name.replaceFirst("\\.zip$", ""));
            if (!name.endsWith(".traineddata.zip") || !data.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(data.getName()));
                Files.copy(data.toPath(), out);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream body = exchange.getResponseBody()) {
                zip.writeTo(body);
            }
        });
        server.start();
        return server;
    }
}
