// Stand-in for the subtitle sites that config/parsers.xml describes (the real ones can't be
// reached here). A JDK-only HTTP server on 127.0.0.1 over stubs/subtitlesite/catalogue.txt, with
// two sections: /subs/ lists every field of each subtitle on its result pages, /movies/ lists
// movies whose details pages hold their subtitles and also searches by IMDb id. Posters are drawn
// and downloads (.zip, .rar, plain .srt) are built on request.
package subtitlesite;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SubtitleSite {

	static final File CATALOGUE = new File("stubs/subtitlesite/catalogue.txt");
	/** Subtitles on a result page of /subs/, movies on a result page of /movies/. */
	static final int SUBS_PAGE = 4, MOVIES_PAGE = 2;
	static final String[][] LANGUAGES = { { "en", "English" }, { "ro", "Romanian" }, { "fr", "French" } };

	static class Movie {
		String imdb, title, year;
		boolean poster;
		List<Sub> subs = new ArrayList<>();

		String name() {
			return title + " (" + year + ")";
		}
	}

	static class Sub {
		String id, fps, lang, kind, comment;
		int discs;
		Movie movie;

		/** File name the download gets, e.g. The_Matrix_1999.en.zip. */
		String fileName(String ext) {
			return fold(movie.name()).replaceAll("[^A-Za-z0-9]+", "_").replaceAll("_$", "") + "." + lang + "." + ext;
		}

		/** Link to the download, relative to the section. */
		String link() {
			return kind.equals("srt") ? "file/" + id + "/" + fileName("srt") : "get/" + id;
		}
	}

	final Map<String, Movie> movies = new LinkedHashMap<>();
	final Map<String, Sub> subs = new LinkedHashMap<>();

	SubtitleSite() throws IOException {
		for (String line : Files.readAllLines(CATALOGUE.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("M")) {
				Movie m = new Movie();
				m.imdb = f[1];
				m.title = f[2];
				m.year = f[3];
				m.poster = f[4].equals("y");
				movies.put(m.imdb, m);
			} else if (f[0].equals("S")) {
				Sub s = new Sub();
				s.id = f[1];
				s.movie = movies.get(f[2]);
				s.fps = f[3];
				s.lang = f[4];
				s.discs = Integer.parseInt(f[5]);
				s.kind = f[6];
				s.comment = f.length > 7 ? f[7] : "";
				s.movie.subs.add(s);
				subs.put(s.id, s);
			}
		}
	}

	public static HttpServer start(int port) throws IOException {
		final SubtitleSite site = new SubtitleSite();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				site.handle(ex);
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), null);
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "subtitlesite");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Subtitle site stand-in on http://127.0.0.1:" + port + "/");
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String[] p = path.split("/");
		String host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host")
				: "127.0.0.1:" + ex.getLocalAddress().getPort());
		if (path.equals("/")) {
			html(ex, "<h1>Subtitles</h1><form action=\"subs/search\">Subtitles: <input name=\"q\"> <input name=\"lang\" value=\"all\">"
					+ "<input type=\"hidden\" name=\"start\" value=\"0\"></form><form action=\"movies/search\">Movies: <input name=\"q\">"
					+ " <input name=\"lang\" value=\"all\"> IMDb id: <input name=\"imdb\"></form>");
		} else if (path.equals("/subs/search")) {
			subsSearch(ex, q);
		} else if (path.equals("/movies/search")) {
			moviesSearch(ex, q);
		} else if (p.length == 4 && p[2].equals("details") && movies.containsKey(p[3])) {
			details(ex, movies.get(p[3]), host + "/" + p[1] + "/");
		} else if (p.length == 4 && p[2].equals("poster") && movies.containsKey(p[3].replace(".png", ""))) {
			poster(ex, movies.get(p[3].replace(".png", "")));
		} else if (p.length == 4 && p[2].equals("get") && subs.containsKey(p[3])) {
			Sub s = subs.get(p[3]);
			String name = s.fileName(s.kind);
			send(ex, 200, "application/octet-stream", download(s), "attachment; filename=\"" + name + "\"");
		} else if (p.length == 5 && p[2].equals("file") && subs.containsKey(p[3]) && p[4].equals(subs.get(p[3]).fileName("srt"))) {
			send(ex, 200, "text/plain; charset=UTF-8", srt(subs.get(p[3]), 1), null);
		} else {
			send(ex, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8), null);
		}
	}

	/** /subs/search?q=terms&lang=English&start=0: one row a subtitle, every field in its own cell. */
	void subsSearch(HttpExchange ex, Map<String, String> q) throws IOException {
		List<Sub> found = new ArrayList<>();
		for (Sub s : subs.values()) {
			if (matches(s.movie, q.get("q")) && language(s, q.get("lang"))) {
				found.add(s);
			}
		}
		int start = Math.max(0, parse(q.get("start"), 0));
		StringBuilder b = new StringBuilder("<h1>Subtitles for \"" + esc(q.getOrDefault("q", "")) + "\"</h1>\n");
		if (found.isEmpty()) {
			b.append("<p>No subtitles found.</p>\n");
		} else {
			b.append("<p class=\"nav\">Results <b class=\"first\">1</b> to <b class=\"to\">" + Math.min(found.size(), start + SUBS_PAGE)
					+ "</b> of <b class=\"last\">" + found.size() + "</b>, from " + (start + 1) + ". Pages:");
			for (int i = 0; i < found.size(); i += SUBS_PAGE) {
				b.append(" <a href=\"search?q=" + esc(enc(q.get("q"))) + "&amp;lang=" + esc(enc(q.get("lang"))) + "&amp;start=" + i + "\">"
						+ (i / SUBS_PAGE + 1) + "</a>");
			}
			b.append("</p>\n<table>\n<tr><th>Poster</th><th>Title</th><th>IMDb</th><th>FPS</th><th>Language</th><th>CDs</th>"
					+ "<th>Comment</th><th></th></tr>\n");
			for (Sub s : found.subList(Math.min(start, found.size()), Math.min(found.size(), start + SUBS_PAGE))) {
				b.append("<tr class=\"sub\"><td><img class=\"poster\" src=\"poster/" + s.movie.imdb + ".png\"></td><td class=\"title\">"
						+ esc(s.movie.name()) + "</td><td class=\"imdb\">" + s.movie.imdb + "</td><td class=\"fps\">" + s.fps
						+ "</td><td class=\"lang\">" + languageName(s.lang) + "</td><td class=\"cd\">" + s.discs + "</td><td class=\"c\">"
						+ esc(s.comment) + "</td><td><a class=\"dl\" href=\"" + s.link() + "\">Download</a></td></tr>\n");
			}
			b.append("</table>\n");
		}
		html(ex, b.toString());
	}

	/** /movies/search?q=terms&lang=English&page=1 or ?imdb=0133093: movies linking to their details. */
	void moviesSearch(HttpExchange ex, Map<String, String> q) throws IOException {
		List<Movie> found = new ArrayList<>();
		String imdb = q.getOrDefault("imdb", "").replaceAll("^tt", "");
		for (Movie m : movies.values()) {
			boolean hasLang = false;
			for (Sub s : m.subs) {
				hasLang |= language(s, q.get("lang"));
			}
			if (hasLang && (imdb.isEmpty() ? matches(m, q.get("q")) : m.imdb.equals(imdb))) {
				found.add(m);
			}
		}
		int page = Math.max(1, parse(q.get("page"), 1));
		StringBuilder b = new StringBuilder("<h1>Movies</h1>\n");
		if (found.isEmpty()) {
			b.append("<p>No movies found.</p>\n");
		} else {
			b.append("<ul>\n");
			for (Movie m : found.subList(Math.min((page - 1) * MOVIES_PAGE, found.size()), Math.min(found.size(), page * MOVIES_PAGE))) {
				b.append("<li class=\"movie\"><a href=\"details/" + m.imdb + "\">" + esc(m.name()) + "</a> (" + m.subs.size()
						+ " subtitles)</li>\n");
			}
			b.append("</ul>\n<p class=\"pages\">Pages:");
			for (int i = 1; (i - 1) * MOVIES_PAGE < found.size(); i++) {
				b.append(" <a href=\"search?q=" + esc(enc(q.get("q"))) + "&amp;imdb=" + esc(enc(q.get("imdb"))) + "&amp;lang="
						+ esc(enc(q.get("lang"))) + "&amp;page=" + i + "\">" + i + "</a>");
			}
			b.append("</p>\n");
		}
		html(ex, b.toString());
	}

	/** One movie and all its subtitles; its addresses are absolute. */
	void details(HttpExchange ex, Movie m, String base) throws IOException {
		StringBuilder b = new StringBuilder("<h1 class=\"movie\">" + esc(m.name()) + "</h1>\n<p>IMDb: <span class=\"imdb\">tt" + m.imdb
				+ "</span></p>\n<p><img class=\"poster\" src=\"" + base + "poster/" + m.imdb + ".png\"></p>\n<table>\n"
				+ "<tr><th>Language</th><th>FPS</th><th>CDs</th><th>Comment</th><th></th></tr>\n");
		for (Sub s : m.subs) {
			b.append("<tr><td class=\"lang\">" + languageName(s.lang) + "</td><td class=\"fps\">" + s.fps + "</td><td class=\"cd\">"
					+ s.discs + "</td><td class=\"c\">" + esc(s.comment) + "</td><td><a class=\"dl\" href=\"" + base + s.link()
					+ "\">Download</a></td></tr>\n");
		}
		html(ex, b.append("</table>\n").toString());
	}

	/** A small drawn poster, or a text answer that is no image when the catalogue says so. */
	void poster(HttpExchange ex, Movie m) throws IOException {
		if (!m.poster) {
			send(ex, 200, "text/plain", "no poster".getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		BufferedImage img = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((m.imdb.hashCode() % 360) / 360f, 0.6f, 0.8f)));
		g.fillRect(0, 0, 60, 90);
		g.setColor(Color.WHITE);
		g.drawRect(4, 4, 51, 81);
		g.fillRect(10, 60, 40, 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray(), null);
	}

	/** The subtitle as .srt (one disc), or its discs in a .zip or a .rar. */
	byte[] download(Sub s) throws IOException {
		if (s.kind.equals("srt")) {
			return srt(s, 1);
		}
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (int cd = 1; cd <= s.discs; cd++) {
			files.put(s.fileName((s.discs > 1 ? "cd" + cd + "." : "") + "srt"), srt(s, cd));
		}
		if (s.kind.equals("rar")) {
			return RarWriter.write(files);
		}
		return zip(files);
	}

	/** The files in a .zip, in their order. */
	public static byte[] zip(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				// Stored entries with size and CRC in their local headers, as archivers write them.
				ZipEntry entry = new ZipEntry(e.getKey());
				CRC32 crc = new CRC32();
				crc.update(e.getValue());
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(e.getValue().length);
				entry.setCrc(crc.getValue());
				zip.putNextEntry(entry);
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	static byte[] srt(Sub s, int cd) {
		return ("1\r\n00:00:01,000 --> 00:00:04,000\r\n" + s.movie.name() + "\r\n\r\n2\r\n00:00:05,000 --> 00:00:09,000\r\n"
				+ languageName(s.lang) + " subtitle " + s.id + ", " + s.fps + " fps, CD " + cd + " of " + s.discs + "\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** Every term of the search is in the title or year, ignoring case and accents. */
	static boolean matches(Movie m, String terms) {
		if (terms == null || terms.trim().isEmpty()) {
			return false;
		}
		String name = fold(m.name()).toLowerCase();
		for (String t : fold(terms).toLowerCase().trim().split("\\s+")) {
			if (!name.contains(t)) {
				return false;
			}
		}
		return true;
	}

	/** The lang parameter takes a language name or code; empty or "all" takes every language. */
	static boolean language(Sub s, String lang) {
		return lang == null || lang.isEmpty() || lang.equalsIgnoreCase("all") || lang.equalsIgnoreCase(s.lang)
				|| lang.equalsIgnoreCase(languageName(s.lang));
	}

	static String languageName(String code) {
		for (String[] l : LANGUAGES) {
			if (l[0].equals(code)) {
				return l[1];
			}
		}
		return code;
	}

	static String fold(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** HTML text: markup characters and anything past ASCII as entities. */
	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : c > 126 ? "&#" + (int) c + ";" : "" + c);
		}
		return b.toString();
	}

	static String enc(String s) {
		return s == null ? "" : java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", ("<html><head><title>Subtitles</title></head><body>\n" + body + "</body></html>\n")
				.getBytes(StandardCharsets.UTF_8), null);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body, String disposition) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null) {
			ex.getResponseHeaders().set("Content-Disposition", disposition);
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
