// Stand-in for the app's backend service (GoodLyric.asmx, the /ftpfile/ images, the FTP upload target, the chat relay), which cannot be had.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Starts an HTTP server and an FTP server on loopback ports that the system picks. It then points
 * this JVM's plain HTTP proxy at the HTTP one and sets yoword.ftp.host and yoword.ftp.port to the
 * FTP one. As a result, requests the app addresses to its backend host are answered here by
 * Service instead of by that host. These are the web service methods, the lyric and banner pages
 * and the /ftpfile/ images.
 */
public class BackendServer {
    private HttpServer http;
    private ExecutorService pool;
    private FtpServer ftp;
    private int ftpPort;
    private Path home;
    private Service svc;
    /** Each request's address as it came, for tests of what an address carries. */
    public final List<String> targets = Collections.synchronizedList(new ArrayList<>());

    public static BackendServer start() throws Exception {
        BackendServer b = new BackendServer();
        b.home = Files.createTempDirectory("yoword-ftpfile").toRealPath();
        Properties data = new Properties();
        InputStream in = BackendServer.class.getResourceAsStream("data.properties");
        try (InputStream is = in != null ? in : new FileInputStream(System.getProperty("yoword.data", "stubs/server/standin/data.properties"))) {
            data.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        }
        b.svc = new Service(data, b::file);

        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.http.createContext("/", b::handle);
        b.pool = Executors.newCachedThreadPool();
        b.http.setExecutor(b.pool);
        b.http.start();

        FtpServerFactory f = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(0);
        Listener listener = lf.createListener();
        f.addListener("default", listener);
        f.setUserManager(b.new AnyUser());
        f.setFtplets(new HashMap<>(Map.of("folders", b.new MakeFolders())));
        b.ftp = f.createServer();
        b.ftp.start();
        b.ftpPort = listener.getPort();

        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(b.httpPort()));
        System.setProperty("yoword.ftp.host", "127.0.0.1");
        System.setProperty("yoword.ftp.port", String.valueOf(b.ftpPort));
        // The /chat relay exists only on this server, for the ECDevice class shown here, unlike
        // the Yuntongxun SDK, which carries messages on its own servers.
        System.setProperty("yoword.chat.relay", "http://127.0.0.1:" + b.httpPort() + "/chat");
        return b;
    }

    public void stop() {
        ftp.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** For tests only (no endpoint): the account passes review ("ischeck"). */
    public void reviewAccount(String phone) {
        synchronized (svc) {
            svc.reviewAccount(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start();
        System.out.println("backend stand-in: http 127.0.0.1:" + b.httpPort() + ", ftp 127.0.0.1:" + b.ftpPort + ", ftp folder " + b.home);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        targets.add(u.toString());
        String path = u.getPath() == null ? "" : u.getPath(), lp = path.toLowerCase();
        byte[] body = ex.getRequestBody().readAllBytes();
        Service.P p = new Service.P();
        for (String kv : ((u.getRawQuery() == null ? "" : u.getRawQuery()) + "&" + new String(body, StandardCharsets.ISO_8859_1)).split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                p.m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (svc) {
                if (lp.startsWith("/goodlyric.asmx/")) {
                    out = utf8(Service.json(svc.call(path.substring(16), p)));
                } else if (lp.equals("/chat/send")) {
                    out = utf8(Service.json(svc.chatSend(p.s("from"), p.s("to"), p.s("text"), p.s("userData"))));
                } else if (lp.equals("/chat/poll")) {
                    out = utf8(Service.json(svc.chatPoll(p.s("user"), p.i("after"))));
                } else if (lp.equals("/lyricinfo.aspx") || lp.equals("/bannerinfo.aspx")) {
                    type = "text/html; charset=utf-8";
                    out = utf8(lp.startsWith("/lyric") ? svc.lyricPage(p.i("id")) : svc.bannerPage(p.i("id")));
                } else {
                    // Files under /ftpfile/ come from a temporary folder made at start, so uploads
                    // and the files made by file() last only while this process runs.
                    Path f = lp.startsWith("/ftpfile/") ? home.resolve(path.substring(9)).normalize() : null;
                    if (f != null && f.startsWith(home) && Files.isRegularFile(f)) {
                        out = Files.readAllBytes(f);
                        type = URLConnection.guessContentTypeFromName(f.toString());
                        type = type != null ? type : "application/octet-stream";
                    } else {
                        code = 404;
                        type = "text/plain; charset=utf-8";
                        out = utf8("not found");
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = utf8(Service.json(Service.m("error", String.valueOf(e))));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** URL decoding that keeps what is not encoded: raw text, raw UTF-8 bytes, a lone '%'. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                b.write(c);
            } else {
                int cp = s.codePointAt(i);
                b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp) - 1;
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** A file the data names (image, music, update package), under /ftpfile/; made small and plain if missing. */
    private String file(String rel) {
        if (rel == null || rel.isEmpty()) {
            return "";
        }
        try {
            Path f = home.resolve(rel);
            if (!Files.exists(f)) {
                Files.createDirectories(f.getParent());
                String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
                if (ext.equals("png") || ext.equals("jpg")) {
                    BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = im.createGraphics();
                    g.setColor(new Color(0x404040 | rel.hashCode() & 0xbfbfbf));
                    g.fillRect(0, 0, 96, 96);
                    g.dispose();
                    ImageIO.write(im, ext, f.toFile());
                } else if (ext.equals("wav")) {
                    byte[] silence = new byte[8000];
                    Arrays.fill(silence, (byte) 0x80);
                    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 8, 1, false, false), silence.length),
                            AudioFileFormat.Type.WAVE, f.toFile());
                } else {
                    Files.writeString(f, "update package " + rel);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Service.FTP_URL + rel;
    }

    /** Any user name and password, and anonymous, log in with write access to the /ftpfile/ folder. */
    private class AnyUser implements UserManager {
        public User getUserByName(String name) {
            BaseUser u = new BaseUser();
            u.setName(name);
            u.setHomeDirectory(home.toString());
            u.setAuthorities(List.of(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
            return u;
        }

        public User authenticate(Authentication a) {
            return getUserByName("user");
        }

        public String[] getAllUserNames() {
            return new String[0];
        }

        public void delete(String name) {
        }

        public void save(User user) {
        }

        public boolean doesExist(String name) {
            return true;
        }

        public String getAdminName() {
            return "admin";
        }

        public boolean isAdmin(String name) {
            return false;
        }
    }

    /** An upload to "a/b/c.jpg" makes the folders a/b first. */
    private class MakeFolders extends DefaultFtplet {
        @Override
        public FtpletResult onUploadStart(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException, IOException {
            String a = request.getArgument();
            String cwd = session.getFileSystemView().getWorkingDirectory().getAbsolutePath();
            Path f = home.resolve((a.startsWith("/") ? a : cwd + "/" + a).replaceFirst("^/+", "")).normalize();
            if (f.startsWith(home)) {
                Files.createDirectories(f.getParent());
            }
            return FtpletResult.DEFAULT;
        }
    }
}
