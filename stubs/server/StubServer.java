// Stand-in for the two outside servers the app talks to: the earthquake CSV feed and the map tile
// server. A desktop HTTP server on 127.0.0.1, used as the emulator's HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Run: java stubs/server/StubServer.java [port [csv]]
package server;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	private static final String FEED_PATH = "/earthquakes/catalogs/eqs7day-M2.5.txt";
	private static final Pattern TILE = Pattern.compile("/tiles/1\\.0\\.0/osm/(\\d+)/(\\d+)/(\\d+)\\.jpg");

	private static String csvFile;

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		csvFile = args.length > 1 ? args[1] : "stubs/server/quakes.csv";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("StubServer listening on 127.0.0.1:" + port + ", feed from " + csvFile);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher tile = TILE.matcher(path == null ? "" : path);
		int code = 200;
		String type;
		byte[] body;
		try {
			if (path != null && path.endsWith(FEED_PATH)) {
				type = "text/plain";
				body = feed();
			} else if (tile.matches() && (body = tile(tile)) != null) {
				type = "image/jpeg";
			} else {
				code = 404;
				type = "text/plain";
				body = "not found\n".getBytes(StandardCharsets.US_ASCII);
			}
		} catch (Exception e) {
			code = 500;
			type = "text/plain";
			body = (e + "\n").getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol() + " -> " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The CSV file with each row's age in minutes (column 4) turned into a UTC date string. */
	private static byte[] feed() throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm:ss 'UTC'", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		boolean header = true;
		for (String line : Files.readAllLines(Paths.get(csvFile), StandardCharsets.UTF_8)) {
			String[] p = line.split(",", 5);
			if (header) {
				line = line.replace("ageMinutes", "Datetime");
				header = false;
			} else if (p.length == 5 && p[3].matches("\\d+")) {
				Date time = new Date(now - Long.parseLong(p[3]) * 60000L);
				line = p[0] + "," + p[1] + "," + p[2] + ",\"" + format.format(time) + "\"," + p[4];
			}
			sb.append(line).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A 256x256 JPEG: land- or sea-like colour picked from the tile numbers, a border and "Z/X/Y". */
	private static byte[] tile(Matcher m) throws IOException {
		int z = Integer.parseInt(m.group(1));
		long x = Long.parseLong(m.group(2));
		long y = Long.parseLong(m.group(3));
		// If the zoom is above 30, or the tile numbers fall outside the 2^z grid, null is
		// returned, so handle answers 404.
		if (z > 30 || x >= (1L << z) || y >= (1L << z)) {
			return null;
		}
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int shade = (int) ((x * 7 + y * 13 + z) % 5) * 6;
		boolean sea = (x * 31 + y * 17 + z) % 3 == 0;
		g.setColor(sea ? new Color(170 + shade, 205 + shade / 2, 235) : new Color(225 + shade, 225 + shade, 190 + shade));
		g.fillRect(0, 0, 256, 256);
		g.setColor(new Color(150, 150, 150));
		for (int i = 64; i < 256; i += 64) {
			g.drawLine(i, 0, i, 255);
			g.drawLine(0, i, 255, i);
		}
		g.setColor(new Color(90, 90, 90));
		g.drawRect(0, 0, 255, 255);
		String text = z + "/" + x + "/" + y;
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text) + 8;
		int h = fm.getHeight() + 4;
		g.setColor(Color.WHITE);
		g.fillRect(128 - w / 2, 128 - h / 2, w, h);
		g.setColor(Color.BLACK);
		g.drawString(text, 128 - w / 2 + 4, 128 - h / 2 + 2 + fm.getAscent());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
