// Stand-in for the app's servers (WUP backend, sign-in, upload/files, update check): one local HTTP
// server on 127.0.0.1 with a free port; start() also points the app at it (system property orz.server).
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StandInServer {

    private static String base;

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:43123. */
    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/wup", new WupBackend());
                SignInEndpoint signIn = new SignInEndpoint();
                server.createContext("/login/", signIn);
                server.createContext("/weixin/", signIn);
                FileEndpoint files = new FileEndpoint();
                server.createContext("/fileupload", files);
                server.createContext("/orz/fileupload", files);
                server.createContext("/files/", files);
                server.createContext("/version", new VersionEndpoint());
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("orz.server", base);
        return base;
    }
}
