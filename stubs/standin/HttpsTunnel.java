/*
 * Part of the stand-in server (see StandInServer): lets the app's https calls reach it by a
 * setting too. The JDK's HttpsURLConnection sends "CONNECT host:443" to https.proxyHost and
 * https.proxyPort; this tunnel answers it and joins the connection to an HttpsServer that serves
 * the same routes, with a certificate for the routes' host names made once by the JDK's keytool
 * and trusted by the JVM's default TLS context and https socket factory.
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class HttpsTunnel {

    private static final char[] PASSWORD = "standin".toCharArray();

    private HttpsTunnel() {
    }

    static void start(StandInServer server) throws IOException {
        Set<String> hosts = new TreeSet<>();
        for (String[] p : StandInServer.patterns) {
            if (!p[0].startsWith("*.")) {
                hosts.add(p[0]);
            }
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore(hosts))) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", server::dispatch);
            https.start();
            ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    Socket client = tunnel.accept();
                    daemon(() -> join(client, https.getAddress().getPort(), server.port()));
                }
            });
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The key store for these host names, made by keytool the first time. */
    private static File keyStore(Set<String> hosts) throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "standin-" + Integer.toHexString(hosts.hashCode()) + ".p12");
        if (!file.isFile()) {
            File made = new File(file.getPath() + "." + ProcessHandle.current().pid());
            StringBuilder san = new StringBuilder("SAN=");
            hosts.forEach(h -> san.append(san.length() > 4 ? ",dns:" : "dns:").append(h));
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            try {
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", "standin",
                        "-dname", "CN=standin", "-validity", "3650", "-ext", san.toString(), "-storetype", "PKCS12",
                        "-keystore", made.getPath(), "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
                String out = new String(StandInServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) {
                    throw new IOException("keytool: " + out);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            made.renameTo(file);
        }
        return file;
    }

    /**
     * Answers a CONNECT request and then copies bytes both ways between the client and the https
     * server; a client that sends its https request to the proxy as it is instead is joined to the
     * plain server, which reads the host from the request's absolute URL.
     */
    private static void join(Socket client, int httpsPort, int httpPort) throws IOException {
        InputStream in = client.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int last = 0, c; last != 0x0d0a0d0a; last = (last << 8) | c) {
            if ((c = in.read()) < 0) {
                client.close();
                return;
            }
            head.write(c);
        }
        boolean connect = head.toString("US-ASCII").startsWith("CONNECT ");
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort)) {
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                head.writeTo(server.getOutputStream());
            }
            daemon(() -> copy(server.getInputStream(), client.getOutputStream()));
            copy(in, server.getOutputStream());
        } finally {
            client.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException ignored) {
                // the connection was closed
            }
        }, "standin-tunnel");
        t.setDaemon(true);
        t.start();
    }
}
