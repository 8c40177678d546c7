package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Optional;

/**
 * Starts the server stand-in (StandInServer) once per test JVM, in a child JVM: the JDK's TLS
 * server does not work in a JVM where Robolectric has put Conscrypt first. The child ends when
 * this JVM ends (its standard input closes). Its key store sits beside the trust store that the
 * surefire argLine names, its player list beside the hosts file. It answers the country that the
 * system property standin.country names (US when none); a running one that answers another country
 * is stopped and started anew.
 */
public final class StandIn {

    public static synchronized void start() throws Exception {
        // System properties, as Robolectric loads this class anew in each sandbox.
        final String pid = System.getProperty("standin.pid");
        final String country = System.getProperty("standin.country", "US");
        final Optional<ProcessHandle> running = pid == null ? Optional.empty() : ProcessHandle.of(Long.parseLong(pid)).filter(ProcessHandle::isAlive);
        if (running.isPresent() && country.equals(System.getProperty("standin.started"))) {
            return;
        }
        running.ifPresent(p -> {p.destroy(); p.onExit().join();});
        final File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
        final Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dstandin.country=" + country, StandInServer.class.getName(),
                new File(trustStore.getParentFile(), "server.p12").getPath(),
                System.getProperty("javax.net.ssl.trustStorePassword"),
                new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), "players.json").getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), "UTF-8"));
        if (!"ready".equals(out.readLine())) {
            throw new IllegalStateException("server stand-in did not start, exit code " + child.waitFor());
        }
        System.setProperty("standin.pid", String.valueOf(child.pid()));
        System.setProperty("standin.started", country);
        // This thread keeps the child (and so its standard input) reachable while it runs.
        final Thread keeper = new Thread(() -> {
            try {
                child.waitFor();
            } catch (InterruptedException e) {
                child.destroy();
            }
        }, "stand-in");
        keeper.setDaemon(true);
        keeper.start();
    }
}
