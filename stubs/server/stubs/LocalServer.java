/*
 * Stand-in for the three servers the app calls, which cannot be had here: the wallpaper SOAP
 * service (wallpaper.example), the notification feed (notifications.example) and the image host
 * (images.example). It listens on a loopback port; the app reaches it by the same host names
 * through the JVM's HTTP proxy setting (useAsProxy). Its data: catalogue.tsv and
 * notifications.json beside this folder.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LocalServer {

	public static final Path DATA = Paths.get("stubs", "server");
	static final String SOAP_HOST = "wallpaper.example";
	static final String SOAP_PATH = "/WallpaperService.asmx";
	static final String SOAP_NAMESPACE = "http://wallpaper.example/";
	static final String SOAP_METHOD = "GetNewWallpapers";
	static final String FEED_HOST = "notifications.example";
	static final String FEED_PATH = "/mm_json/mWallpaperNotification.json";
	static final String IMAGE_HOST = "images.example";

	/** One catalogue line. */
	static class Image {
		String designId, dateTime, categoryId, url, name, color1, color2;
		Date date;
	}

	private final List<Image> catalogue = new ArrayList<Image>();
	private final byte[] notifications;
	private final HttpServer http;

	public LocalServer(Path data) throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String line : Files.readAllLines(data.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			Image image = new Image();
			image.designId = f[0];
			image.dateTime = f[1];
			image.categoryId = f[2];
			image.url = f[3];
			image.name = f[4];
			image.color1 = f[5];
			image.color2 = f[6];
			try {
				image.date = format.parse(image.dateTime);
			} catch (ParseException e) {
				throw new IOException("Bad date in catalogue: " + line, e);
			}
			catalogue.add(image);
		}
		catalogue.sort(Comparator.comparing((Image i) -> i.date));
		notifications = Files.readAllBytes(data.resolve("notifications.json"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "local-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts the server on a free loopback port and points the JVM's HTTP proxy at it. */
	public LocalServer useAsProxy() {
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return this;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = uri.getPath();
			Image image = host.equals(IMAGE_HOST) ? image("http://" + host + path) : null;
			if (host.equals(SOAP_HOST) && path.equals(SOAP_PATH) && exchange.getRequestMethod().equals("POST")) {
				soap(exchange);
			} else if (host.equals(FEED_HOST) && path.equals(FEED_PATH)) {
				send(exchange, 200, "application/json", notifications);
			} else if (image != null) {
				send(exchange, 200, "image/jpeg", jpeg(image));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private Image image(String url) {
		for (Image image : catalogue) {
			if (image.url.equals(url)) {
				return image;
			}
		}
		return null;
	}

	/** A small JPEG of the image's first colour. */
	private static byte[] jpeg(Image image) throws IOException {
		// Every catalogue image is answered with a plain 90 by 120 fill of its color1 value,
		// whereas the real image host returns the picture stored at that URL.
		BufferedImage picture = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = picture.createGraphics();
		g.setColor(Color.decode(image.color1));
		g.fillRect(0, 0, 90, 120);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(picture, "jpg", bytes);
		return bytes.toByteArray();
	}

	/** The SOAP method: input_values "maxdate|count" gives the images after maxdate, oldest first. */
	private void soap(HttpExchange exchange) throws IOException {
		String json;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			if (request.getElementsByTagNameNS(SOAP_NAMESPACE, SOAP_METHOD).getLength() != 1) {
				throw new IllegalArgumentException("Unknown method");
			}
			NodeList input = request.getElementsByTagNameNS("*", "input_values");
			String[] values = input.item(0).getTextContent().split("\\|");
			Date maxDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(values[0]);
			int count = Integer.parseInt(values[1].trim());
			StringBuilder array = new StringBuilder("[");
			for (Image image : catalogue) {
				if (image.date.after(maxDate) && count-- > 0) {
					array.append(array.length() > 1 ? "," : "").append('{')
							.append(pair("design_id", image.designId)).append(',')
							.append(pair("db_date_time", image.dateTime)).append(',')
							.append(pair("image_url_1", image.url)).append(',')
							.append(pair("category_id", image.categoryId)).append(',')
							.append(pair("update_flag", "N")).append(',')
							.append(pair("color_1", image.color1)).append(',')
							.append(pair("color_2", image.color2)).append(',')
							.append(pair("image_name", image.name)).append('}');
				}
			}
			json = array.append(']').toString();
		} catch (Exception e) {
			envelope(exchange, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape("Cannot read input_values: " + e) + "</faultstring></soap:Fault>");
			return;
		}
		envelope(exchange, 200, "<" + SOAP_METHOD + "Response xmlns=\"" + SOAP_NAMESPACE + "\"><" + SOAP_METHOD
				+ "Result>" + escape(json) + "</" + SOAP_METHOD + "Result></" + SOAP_METHOD + "Response>");
	}

	private static String pair(String key, String value) {
		return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void envelope(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
