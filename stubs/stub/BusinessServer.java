/*
 * BusinessServer: a small working replacement for the sockety app's business server
 * (TCP port 18001, GBK text), which can't be had here. It answers the app's requests
 * (0001 login, 0002 user, 0005 shop, 0006 shop query, 0008 shop list, 0012 certification,
 * 0014 price change, 0111 goods list, 2004 order) from a small data file plus state kept
 * in memory. JDK classes only, Java 8 language level.
 *
 *   in-process:  BusinessServer s = BusinessServer.start(18001); ... s.close();
 *   standalone:  java stubs/stub/BusinessServer.java [port [data file]]   (from the repo root)
 *
 * Wire format. Request: one line (println'd through a GBK writer):
 *   4-digit length, \u0006, "11111" + 4-digit code, body.
 * The body is cut by GBK byte offsets (Chinese text fields are space-padded to their byte
 * width); the 4-digit length is not trusted. Reply, written in one write:
 *   4-digit length of everything after those 4 digits, \u0006, the same 9 characters,
 *   status "00" ok / "01" refused, body.
 * So the status is at byte 14 and the body starts at byte 16. The connection then stays
 * open until the client closes it.
 *
 * Data file (default stubs/stub/data.txt, UTF-8, '#' starts a comment line):
 *   agent|<id 2>|<wholesaler name>
 *   goods|<agent id>|<code>|<price box>|<price lian>|<price piece>|<name>|<image>
 */
package stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BusinessServer {

    public static final String DEFAULT_DATA_FILE = "stubs/stub/data.txt";
    public static final int DEFAULT_PORT = 18001;

    static final Charset GBK = Charset.forName("GBK");
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final int PAGE_SIZE = 10;
    static final int MAX_LINE = 64 * 1024;

    // ---- state (guarded by this) ----
    private final Map<String, String> agents = new LinkedHashMap<String, String>();      // id -> name
    private final Map<String, List<Goods>> goods = new LinkedHashMap<String, List<Goods>>(); // agent -> rows
    private final Map<String, User> users = new HashMap<String, User>();                 // phone -> user
    private final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();           // shop id -> shop (registration order)
    private final Map<String, Set<String>> certified = new HashMap<String, Set<String>>(); // user -> agents
    private final List<Order> orders = new ArrayList<Order>();
    private int nextOrderId = 1;

    // ---- networking ----
    private final ServerSocket serverSocket;
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());
    private volatile boolean closed;
    private volatile boolean verbose;
    private volatile int splitAt;
    private volatile long pauseMillis;
    private Thread acceptThread;

    static final class Goods {
        final String code;
        String price, price1, price2;
        final String name, image;

        Goods(String code, String price, String price1, String price2, String name, String image) {
            this.code = code;
            this.price = price;
            this.price1 = price1;
            this.price2 = price2;
            this.name = name;
            this.image = image;
        }
    }

    static final class User {
        final String phone, name, password, time;

        User(String phone, String name, String password, String time) {
            this.phone = phone;
            this.name = name;
            this.password = password;
            this.time = time;
        }
    }

    static final class Shop {
        final String id, user, name, type, address, owner, phone, agent;

        Shop(String id, String user, String name, String type, String address, String owner, String phone, String agent) {
            this.id = id;
            this.user = user;
            this.name = name;
            this.type = type;
            this.address = address;
            this.owner = owner;
            this.phone = phone;
            this.agent = agent;
        }
    }

    static final class Order {
        final String id, user, shop, type, time;
        final List<String> lines;

        Order(String id, String user, String shop, String type, String time, List<String> lines) {
            this.id = id;
            this.user = user;
            this.shop = shop;
            this.type = type;
            this.time = time;
            this.lines = lines;
        }
    }

    /** Reply: status ("00"/"01") and body (String, written as GBK). */
    static final class Reply {
        final String status;
        final byte[] body;

        Reply(String status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private BusinessServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    // =====================================================================================
    // public API
    // =====================================================================================

    /** Binds 127.0.0.1:port, loads stubs/stub/data.txt, serves on daemon threads; returns at once. */
    public static BusinessServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA_FILE);
    }

    /** As {@link #start(int)}, with another data file. */
    public static BusinessServer start(int port, String dataFile) throws IOException {
        ServerSocket ss = new ServerSocket();
        BusinessServer server;
        try {
            ss.setReuseAddress(true);
            server = new BusinessServer(ss);
            server.load(new File(dataFile));
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            ss.close();
            throw e;
        } catch (RuntimeException e) {
            ss.close();
            throw e;
        }
        final BusinessServer s = server;
        s.acceptThread = new Thread(new Runnable() {
            public void run() {
                s.acceptLoop();
            }
        }, "BusinessServer-accept-" + ss.getLocalPort());
        s.acceptThread.setDaemon(true);
        s.acceptThread.start();
        return s;
    }

    /** From now on each reply arrives as its first splitAt bytes, then the rest pauseMillis later. */
    public void splitReplies(int splitAt, long pauseMillis) {
        this.splitAt = splitAt;
        this.pauseMillis = pauseMillis;
    }

    /** The port actually bound (useful with port 0). */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and closes the open client sockets. */
    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        try {
            // the port stops listening only once the accept thread has left accept(); until then a connect can still succeed
            acceptThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<Socket> open;
        synchronized (clients) {
            open = new ArrayList<Socket>(clients);
            clients.clear();
        }
        for (Socket c : open) {
            closeQuietly(c);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
        BusinessServer server = start(port, data);
        server.verbose = true;
        System.out.println("BusinessServer (stub) listening on 127.0.0.1:" + server.getPort() + ", data " + data);
        System.out.flush();
        server.acceptThread.join();
    }

    // =====================================================================================
    // data file
    // =====================================================================================

    private void load(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException("BusinessServer data file not found: " + file.getAbsolutePath()
                    + " (run from the repo root or pass the path)");
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
        try {
            String line;
            int no = 0;
            while ((line = r.readLine()) != null) {
                no++;
                if (no == 1 && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                String[] f = t.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                String where = file.getPath() + ":" + no + ": ";
                if (f[0].equals("agent") && f.length == 3) {
                    requireWidth(where, "agent id", f[1], 2);
                    requireWidth(where, "agent name", f[2], 60);
                    agents.put(f[1], f[2]);
                } else if (f[0].equals("goods") && f.length == 8) {
                    requireWidth(where, "agent id", f[1], 2);
                    requireWidth(where, "goods code", f[2], 10);
                    for (int i = 3; i <= 5; i++) {
                        if (normalizePrice(f[i]) == null) {
                            throw new IOException(where + "bad price '" + f[i] + "' (a number, at most 6 characters)");
                        }
                    }
                    requireWidth(where, "goods name", f[6], 78);
                    requireWidth(where, "image", f[7], 30);
                    List<Goods> list = goods.get(f[1]);
                    if (list == null) {
                        list = new ArrayList<Goods>();
                        goods.put(f[1], list);
                    }
                    list.add(new Goods(f[2], normalizePrice(f[3]), normalizePrice(f[4]), normalizePrice(f[5]), f[6], f[7]));
                } else {
                    throw new IOException(where + "expected agent|id|name or goods|agent|code|price|price1|price2|name|image");
                }
            }
        } finally {
            r.close();
        }
    }

    private static void requireWidth(String where, String what, String value, int width) throws IOException {
        if (value.getBytes(GBK).length > width) {
            throw new IOException(where + what + " longer than " + width + " GBK bytes: " + value);
        }
    }

    // =====================================================================================
    // networking
    // =====================================================================================

    private void acceptLoop() {
        while (!closed) {
            final Socket c;
            try {
                c = serverSocket.accept();
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("BusinessServer: accept failed: " + e);
                }
                return;
            }
            clients.add(c);
            if (closed) {
                clients.remove(c);
                closeQuietly(c);
                return;
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    serve(c);
                }
            }, "BusinessServer-client-" + c.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket c) {
        try {
            c.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(c.getInputStream());
            byte[] line = readLine(in);
            if (line != null) {
                byte[] reply = handle(line);
                OutputStream out = c.getOutputStream();
                int cut = Math.min(splitAt, reply.length);
                out.write(reply, 0, cut);
                out.flush();
                if (cut < reply.length) {
                    Thread.sleep(pauseMillis);
                    out.write(reply, cut, reply.length - cut);   // the (rest of the) reply in one write
                    out.flush();
                }
                // Never close first: the app reads until the connection ends.
                byte[] sink = new byte[1024];
                while (in.read(sink) != -1) {
                    // drain until the client closes
                }
            }
        } catch (IOException e) {
            // client went away
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            System.err.println("BusinessServer: " + e);
        } finally {
            clients.remove(c);
            closeQuietly(c);
        }
    }

    /** Reads one line as raw (GBK) bytes, without \r\n or \n; null on EOF before any byte. */
    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (buf.size() >= MAX_LINE) {
                throw new IOException("request line too long");
            }
            buf.write(b);
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        byte[] line = buf.toByteArray();
        int n = line.length;
        if (n > 0 && line[n - 1] == '\r') {
            byte[] cut = new byte[n - 1];
            System.arraycopy(line, 0, cut, 0, n - 1);
            line = cut;
        }
        return line;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    // =====================================================================================
    // protocol
    // =====================================================================================

    /** Builds the whole reply (header + status + body) for one request line (GBK bytes). */
    byte[] handle(byte[] line) {
        String echo = line.length >= 14 ? new String(line, 5, 9, GBK) : "";
        Reply r;
        if (echo.length() != 9 || line[4] != 0x06 || !echo.startsWith("11111")) {
            echo = "111110000";     // not a request of this protocol: refused
            r = refuse();
        } else {
            r = dispatch(echo.substring(5), copy(line, 14, line.length - 14));
        }
        String code = echo.substring(5);
        if (verbose) {
            System.out.println("BusinessServer: " + code + " -> " + r.status
                    + " (" + new String(line, GBK).trim() + ")");
        }
        byte[] tail = concat((echo + r.status).getBytes(GBK), r.body);
        int length = 1 + tail.length;     // \u0006 + 9 chars + status + body
        String head = String.format("%04d", length) + "\u0006";
        return concat(head.getBytes(GBK), tail);
    }

    private synchronized Reply dispatch(String code, byte[] b) {
        if (code.equals("0001")) {
            return login(b);
        } else if (code.equals("0002")) {
            return registerUser(b);
        } else if (code.equals("0005")) {
            return registerShop(b);
        } else if (code.equals("0006")) {
            return queryShop(b);
        } else if (code.equals("0008")) {
            return listShops(b);
        } else if (code.equals("0012")) {
            return certify(b);
        } else if (code.equals("0014")) {
            return changePrice(b);
        } else if (code.equals("0111")) {
            return listGoods(b);
        } else if (code.equals("2004")) {
            return order(b);
        }
        return refuse();
    }

    // 0001 login: phone 11, password 6
    private Reply login(byte[] b) {
        String phone = field(b, 0, 11);
        String password = field(b, 11, 6);
        User u = users.get(phone);
        return u != null && u.password.equals(password) ? ok() : refuse();
    }

    // 0002 register user: phone 11, name 10, password 6, time 14
    private Reply registerUser(byte[] b) {
        String phone = field(b, 0, 11);
        String name = field(b, 11, 10);
        String password = field(b, 21, 6);
        String time = field(b, 27, 14);
        if (phone.isEmpty() || users.containsKey(phone)) {
            return refuse();
        }
        users.put(phone, new User(phone, name, password, time));
        return ok();
    }

    // 0005 register shop: user 11, id 2, name 60, type 2, user 11, address 100, owner 10, phone 11, agent 2
    private Reply registerShop(byte[] b) {
        String user = field(b, 0, 11);
        String id = field(b, 11, 2);
        String name = field(b, 13, 60);
        String type = field(b, 73, 2);
        String address = field(b, 86, 100);
        String owner = field(b, 186, 10);
        String phone = field(b, 196, 11);
        String agent = field(b, 207, 2);
        String shopId = user + id;
        if (user.isEmpty() || id.isEmpty() || shops.containsKey(shopId)) {
            return refuse();
        }
        shops.put(shopId, new Shop(shopId, user, name, type, address, owner, phone, agent));
        return ok();
    }

    // 0006 shop query: shop id 13 -> id 13, name 60, type 10, address 100, receiver 10, phone 11, wholesaler 60
    private Reply queryShop(byte[] b) {
        Shop s = shops.get(field(b, 0, 13));
        if (s == null) {
            return refuse();
        }
        String wholesaler = agents.get(s.agent);
        Body body = new Body()
                .pad(s.id, 13)
                .pad(s.name, 60)
                .pad(s.type, 10)
                .pad(s.address, 100)
                .pad(s.owner, 10)
                .pad(s.phone, 11)
                .pad(wholesaler == null ? "" : wholesaler, 60);
        return ok(body);
    }

    // 0008 shop list: user 11, agent 2, page 2 -> count 2, rows of id 13 + name 60
    private Reply listShops(byte[] b) {
        String user = field(b, 0, 11);
        String agent = field(b, 11, 2);
        int page = page(field(b, 13, 2));
        List<Shop> mine = new ArrayList<Shop>();
        for (Shop s : shops.values()) {
            if (s.user.equals(user) && s.agent.equals(agent)) {
                mine.add(s);
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
        int to = Math.min(from + PAGE_SIZE, mine.size());
        Body body = new Body().raw(String.format("%02d", to - from));
        for (int i = from; i < to; i++) {
            body.pad(mine.get(i).id, 13).pad(mine.get(i).name, 60);
        }
        return ok(body);
    }

    // 0012 certification: user 11, agent 2
    private Reply certify(byte[] b) {
        String user = field(b, 0, 11);
        String agent = field(b, 11, 2);
        if (!users.containsKey(user) || !agents.containsKey(agent)) {
            return refuse();
        }
        Set<String> set = certified.get(user);
        if (set == null) {
            set = new HashSet<String>();
            certified.put(user, set);
        }
        set.add(agent);
        return ok();
    }

    // 0014 price change: serial 13, agent 2, shop 13, code 10, price 6, price1 6, price2 6
    private Reply changePrice(byte[] b) {
        String agent = field(b, 13, 2);
        String code = field(b, 28, 10);
        String p0 = normalizePrice(field(b, 38, 6));
        String p1 = normalizePrice(field(b, 44, 6));
        String p2 = normalizePrice(field(b, 50, 6));
        Goods g = findGoods(agent, code);
        if (g == null || p0 == null || p1 == null || p2 == null) {
            return refuse();
        }
        g.price = p0;
        g.price1 = p1;
        g.price2 = p2;
        return ok();
    }

    // 0111 goods list: shop 13, agent 2, page 2 -> count 2, rows of 136:
    // code 10, price 6, price1 6, price2 6, name 78, image 30
    private Reply listGoods(byte[] b) {
        String agent = field(b, 13, 2);
        int page = page(field(b, 15, 2));
        List<Goods> list = goods.get(agent);
        if (list == null) {
            list = Collections.emptyList();
        }
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        int to = Math.min(from + PAGE_SIZE, list.size());
        Body body = new Body().raw(String.format("%02d", to - from));
        for (int i = from; i < to; i++) {
            Goods g = list.get(i);
            body.pad(g.code, 10)
                    .pad(g.price, 6)
                    .pad(g.price1, 6)
                    .pad(g.price2, 6)
                    .pad(g.name, 78)
                    .pad(g.image, 30);
        }
        return ok(body);
    }

    // 2004 order: user 11, shop 13, type 2, time 14, count 4, then lines of 52:
    // name (goods code) 10, counts 6 x3, prices 8 x3
    private Reply order(byte[] b) {
        String user = field(b, 0, 11);
        String shop = field(b, 11, 13);
        String type = field(b, 24, 2);
        String time = field(b, 26, 14);
        if (!shops.containsKey(shop)) {
            return refuse();
        }
        List<String> lines = new ArrayList<String>();
        for (int off = 44; off + 52 <= b.length; off += 52) {
            String line = new String(b, off, 52, GBK);
            if (line.trim().isEmpty()) {
                continue;
            }
            String code = field(b, off, 10);
            if (!goodsCodeKnown(code)) {
                return refuse();
            }
            lines.add(line);
        }
        String id = String.format("%06d", nextOrderId++ % 1000000);
        orders.add(new Order(id, user, shop, type, time, lines));
        return ok(new Body().raw(id));
    }

    // ---- helpers ----

    private Goods findGoods(String agent, String code) {
        List<Goods> list = goods.get(agent);
        if (list != null) {
            for (Goods g : list) {
                if (g.code.equals(code)) {
                    return g;
                }
            }
        }
        return null;
    }

    private boolean goodsCodeKnown(String code) {
        for (List<Goods> list : goods.values()) {
            for (Goods g : list) {
                if (g.code.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Trimmed price; empty means "0". Null unless a finite number >= 0 of at most 6 characters. */
    static String normalizePrice(String s) {
        String t = s.trim();
        if (t.isEmpty()) {
            return "0";
        }
        if (t.length() > 6) {
            return null;
        }
        try {
            double d = Double.parseDouble(t);
            if (Double.isNaN(d) || Double.isInfinite(d) || d < 0) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return t;
    }

    private static int page(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The trimmed text of bytes [off, off+len) of b (as far as b reaches), GBK. */
    static String field(byte[] b, int off, int len) {
        if (off >= b.length) {
            return "";
        }
        int end = Math.min(b.length, off + len);
        return new String(b, off, end - off, GBK).trim();
    }

    /** GBK bytes of s, cut at a character boundary so that they fit in width bytes. */
    static byte[] fit(String s, int width) {
        byte[] all = s.getBytes(GBK);
        if (all.length <= width) {
            return all;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            byte[] ch = new String(Character.toChars(cp)).getBytes(GBK);
            if (out.size() + ch.length > width) {
                break;
            }
            out.write(ch, 0, ch.length);
            i += Character.charCount(cp);
        }
        return out.toByteArray();
    }

    private static Reply ok() {
        return new Reply("00", new byte[0]);
    }

    private static Reply ok(Body body) {
        return new Reply("00", body.bytes());
    }

    private static Reply refuse() {
        return new Reply("01", new byte[0]);
    }

    private static byte[] copy(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** A reply body built from fixed-width GBK fields. */
    static final class Body {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /** s as GBK, space-padded on the right (or cut) to exactly width bytes. */
        Body pad(String s, int width) {
            byte[] b = fit(s == null ? "" : s, width);
            out.write(b, 0, b.length);
            for (int i = b.length; i < width; i++) {
                out.write(' ');
            }
            return this;
        }

        Body raw(String s) {
            byte[] b = s.getBytes(GBK);
            out.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
