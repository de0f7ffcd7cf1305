package com.daltato.android.softwareupdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Runs stubs/store/StoreServer.java on a free loopback port and points UpdateChecker at it through
 * the updatechecker.store.url system property.
 */
public class StoreStandIn implements AutoCloseable {

    public static final String PROPERTY = "updatechecker.store.url";

    private final Process process;
    private final File catalog;
    public final int port;

    private StoreStandIn(Process process, File catalog, int port) {
        this.process = process;
        this.catalog = catalog;
        this.port = port;
    }

    /**
     * Starts the stand-in with a catalog of package=version lines and sets the property.
     */
    public static StoreStandIn start(String... catalogLines) throws IOException {
        File catalog = File.createTempFile("catalog", ".txt");
        Files.write(catalog.toPath(), Arrays.asList(catalogLines));
        String java = System.getProperty("java.home") + "/bin/java";
        Process process = new ProcessBuilder(java, "stubs/store/StoreServer.java", catalog.getPath(), "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("StoreServer listening on ")) {
            process.destroy();
            throw new IOException("StoreServer did not start: " + line);
        }
        int port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
        System.setProperty(PROPERTY, "http://127.0.0.1:" + port + "/store/apps/details?id=");
        return new StoreStandIn(process, catalog, port);
    }

    /**
     * Stops the stand-in and deletes its catalog. The property keeps the closed port, so later
     * checks still reach only 127.0.0.1.
     */
    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
        catalog.delete();
    }
}
