// Stands in for the web sites the app reads (radio list file, PEN currency RSS feed, city and
// coordinate weather services, newspaper front-page images), all answered on 127.0.0.1:80.
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebStandIn {

	private static final Path DIR = Paths.get("stubs", "web");
	private static final ZoneOffset PERU = ZoneOffset.ofHours(-5);
	private static final String XML = "text/xml; charset=UTF-8";
	private static final String[] WIND_DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
	private static final String[] SPANISH_MONTHS = {"enero", "febrero", "marzo", "abril", "mayo",
		"junio", "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"};

	// Date shapes that FrontPageGridView puts into the image URLs.
	private static final Pattern POPULAR_DATE = Pattern.compile(
		"POPULAR(\\d{4})/([a-z]+)/(\\d{2})-(\\d{2})-(\\d{2})-ptl", Pattern.CASE_INSENSITIVE);
	private static final Pattern LETTERED_DATE = Pattern.compile("(?<![A-Za-z0-9])A(\\d{4})/M(\\d{2})/D(\\d{2})(?!\\d)");
	private static final Pattern SLASH_DATE = Pattern.compile("(?<!\\d)(\\d{4})/(\\d{2})/(\\d{2})(?!\\d)");
	private static final Pattern DASH_DATE = Pattern.compile("(?<!\\d)(\\d{4})-(\\d{2})-(\\d{2})(?!\\d)");

	private static HttpServer server;

	/** One line of cities.csv. */
	static class City {
		String code;
		String name;
		String lat;
		String lon;
		double mean;
		String[] skies;
	}

	/** The weather of one city on one day, derived from the city's mean and the day of the year. */
	static class Day {
		LocalDate date;
		int temp;
		int low;
		int high;
		String sky;
		int humidity;
		int windKmh;
		String windDir;
		int precip;
	}

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
			HttpServer s = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
			s.createContext("/", WebStandIn::handle);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new UncheckedIOException("cannot listen on 127.0.0.1:80", e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			// Every .jpg path that passes frontPageAvailable gets the same frontpage.png bytes,
			// whichever newspaper it names, unlike the real sites, which serve each page's own
			// image.
			if (path.equals("/android_resources/PeruLink/radios_urls.txt"))
				send(ex, 200, "text/plain", Files.readAllBytes(DIR.resolve("radios_urls.txt")));
			else if (path.equals("/rss-feed/PEN/rss.xml"))
				send(ex, 200, XML, utf8(currencyFeed()));
			else if (path.equals("/data.aspx"))
				send(ex, 200, XML, utf8(cityWeather(param(query, "wealocations"))));
			else if (path.equals("/ig/api"))
				send(ex, 200, XML, utf8(coordWeather(param(query, "weather"))));
			else if (path.toLowerCase(Locale.ROOT).endsWith(".jpg") && frontPageAvailable(path))
				send(ex, 200, "application/octet-stream", Files.readAllBytes(DIR.resolve("frontpage.png")));
			else
				send(ex, 404, "text/plain", utf8("Not Found\n"));
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain", utf8("Error: " + e + "\n"));
			} catch (IOException ignored) {
				// headers were already sent
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String param(String query, String name) {
		if (query == null)
			return null;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (key.equals(name))
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static List<String[]> readCsv(String file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(",", -1);
			if (f.length < columns)
				throw new IOException(file + ": bad line: " + line);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			rows.add(f);
		}
		return rows;
	}

	// ---- currency feed ----

	private static String currencyFeed() throws IOException {
		String now = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<rss version=\"2.0\">\n<channel>\n");
		sb.append("<title>Latest Peruvian Nuevo Sol (PEN) exchange rates</title>\n");
		sb.append("<link>http://themoneyconverter.com/PEN/</link>\n");
		sb.append("<description>Exchange rates of the Peruvian Nuevo Sol (PEN) against other currencies.</description>\n");
		sb.append("<lastBuildDate>").append(now).append("</lastBuildDate>\n");
		sb.append("<language>en</language>\n");
		for (String[] f : readCsv("rates.csv", 4)) {
			String code = f[0];
			double rate = Double.parseDouble(f[2]);
			sb.append("<item>\n");
			sb.append("<title>").append(esc(code)).append("/PEN</title>\n");
			sb.append("<description>1 Peruvian Nuevo Sol = ")
				.append(String.format(Locale.ROOT, "%.4f", rate)).append(' ').append(esc(f[1]))
				.append("</description>\n");
			sb.append("<link>http://themoneyconverter.com/PEN/").append(esc(code)).append(".aspx</link>\n");
			sb.append("<pubDate>").append(now).append("</pubDate>\n");
			sb.append("<category>").append(esc(f[3])).append("</category>\n");
			sb.append("</item>\n");
		}
		sb.append("</channel>\n</rss>\n");
		return sb.toString();
	}

	// ---- weather ----

	private static List<City> cities() throws IOException {
		List<City> list = new ArrayList<>();
		for (String[] f : readCsv("cities.csv", 6)) {
			City c = new City();
			c.code = f[0];
			c.name = f[1];
			c.lat = f[2];
			c.lon = f[3];
			c.mean = Double.parseDouble(f[4]);
			c.skies = f[5].split(";");
			for (int i = 0; i < c.skies.length; i++)
				c.skies[i] = c.skies[i].trim();
			list.add(c);
		}
		return list;
	}

	private static Day day(City city, LocalDate date) {
		int n = date.getDayOfYear();
		Day d = new Day();
		d.date = date;
		// Weather here is not observed. Each value comes from the city's mean and the day of the
		// year only, so one city on one date always gives the same numbers. For example, day 10
		// with mean 20 gives temp 20 + 70 % 5 - 2 = 18, low 18 - 3 - 1 = 14 and high 18 + 3 + 0 =
		// 21.
		d.temp = (int) Math.round(city.mean + (n * 7) % 5 - 2);
		d.low = d.temp - 3 - n % 3;
		d.high = d.temp + 3 + (n / 3) % 3;
		d.sky = city.skies[n % city.skies.length];
		d.humidity = 55 + (n * 11) % 36;
		d.windKmh = 5 + (n * 3) % 16;
		d.windDir = WIND_DIRS[n % WIND_DIRS.length];
		String sky = d.sky.toLowerCase(Locale.ROOT);
		boolean wet = sky.contains("rain") || sky.contains("shower") || sky.contains("thunder");
		d.precip = wet ? 60 + n % 31 : (n * 7) % 20;
		return d;
	}

	private static String cityWeather(String code) throws IOException {
		City city = null;
		for (City c : cities())
			if (c.code.equalsIgnoreCase(code))
				city = c;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<weatherdata>");
		if (city == null)
			return sb.append("</weatherdata>\n").toString();
		LocalDateTime now = LocalDateTime.now(PERU);
		LocalDate today = now.toLocalDate();
		Day d = day(city, today);
		sb.append("\n<weather weatherlocationcode=\"").append(esc(city.code))
			.append("\" weatherlocationname=\"").append(esc(city.name)).append(", PER")
			.append("\" url=\"http://weather.service.msn.com/local.aspx?wealocations=").append(esc(city.code))
			.append("\" degreetype=\"C\" lat=\"").append(city.lat)
			.append("\" long=\"").append(city.lon)
			.append("\" timezone=\"-5\">\n");
		sb.append("<current temperature=\"").append(d.temp)
			.append("\" skytext=\"").append(esc(d.sky))
			.append("\" date=\"").append(today)
			.append("\" day=\"").append(dayName(today, TextStyle.FULL))
			.append("\" shortday=\"").append(dayName(today, TextStyle.SHORT))
			.append("\" observationtime=\"").append(now.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
			.append("\" observationpoint=\"").append(esc(city.name))
			.append("\" feelslike=\"").append(d.windKmh > 15 ? d.temp - 1 : d.temp)
			.append("\" humidity=\"").append(d.humidity)
			.append("\" windspeed=\"").append(d.windKmh)
			.append("\" winddisplay=\"").append(d.windKmh).append(" km/h ").append(d.windDir)
			.append("\"/>\n");
		for (int i = 0; i < 5; i++) {
			Day f = day(city, today.plusDays(i));
			sb.append("<forecast low=\"").append(f.low)
				.append("\" high=\"").append(f.high)
				.append("\" skytextday=\"").append(esc(f.sky))
				.append("\" date=\"").append(f.date)
				.append("\" day=\"").append(dayName(f.date, TextStyle.FULL))
				.append("\" shortday=\"").append(dayName(f.date, TextStyle.SHORT))
				.append("\" precip=\"").append(f.precip)
				.append("\"/>\n");
		}
		sb.append("</weather>\n</weatherdata>\n");
		return sb.toString();
	}

	private static String coordWeather(String location) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<xml_api_reply version=\"1\">\n<weather>\n");
		double lat;
		double lon;
		String[] parts = location == null ? new String[0] : location.split(",");
		try {
			lat = Long.parseLong(parts[parts.length - 2].trim()) / 1e6;
			lon = Long.parseLong(parts[parts.length - 1].trim()) / 1e6;
		} catch (RuntimeException e) {
			return sb.append("</weather>\n</xml_api_reply>\n").toString();
		}
		City city = null;
		double best = Double.MAX_VALUE;
		// Any coordinate, even one far outside the listed cities, is answered with the weather of
		// the nearest city in cities.csv, measured as flat distance in degrees.
		for (City c : cities()) {
			double dLat = Double.parseDouble(c.lat) - lat;
			double dLon = Double.parseDouble(c.lon) - lon;
			double dist = Math.sqrt(dLat * dLat + dLon * dLon);
			if (dist < best) {
				best = dist;
				city = c;
			}
		}
		if (city == null)
			return sb.append("</weather>\n</xml_api_reply>\n").toString();
		LocalDate today = LocalDate.now(PERU);
		Day d = day(city, today);
		sb.append("<forecast_information>\n");
		data(sb, "city", city.name + ", Peru");
		data(sb, "postal_code", "");
		data(sb, "latitude_e6", parts[parts.length - 2].trim());
		data(sb, "longitude_e6", parts[parts.length - 1].trim());
		data(sb, "forecast_date", today.toString());
		data(sb, "current_date_time", ZonedDateTime.now(ZoneOffset.UTC)
			.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z")));
		data(sb, "unit_system", "US");
		sb.append("</forecast_information>\n<current_conditions>\n");
		data(sb, "condition", d.sky);
		data(sb, "temp_f", Integer.toString(toF(d.temp)));
		data(sb, "temp_c", Integer.toString(d.temp));
		data(sb, "humidity", "Humidity: " + d.humidity + "%");
		data(sb, "icon", icon(d.sky));
		data(sb, "wind_condition", "Wind: " + d.windDir + " at " + Math.round(d.windKmh / 1.609) + " mph");
		sb.append("</current_conditions>\n");
		for (int i = 0; i < 4; i++) {
			Day f = day(city, today.plusDays(i));
			sb.append("<forecast_conditions>\n");
			data(sb, "day_of_week", dayName(f.date, TextStyle.SHORT));
			data(sb, "low", Integer.toString(toF(f.low)));
			data(sb, "high", Integer.toString(toF(f.high)));
			data(sb, "icon", icon(f.sky));
			data(sb, "condition", f.sky);
			sb.append("</forecast_conditions>\n");
		}
		sb.append("</weather>\n</xml_api_reply>\n");
		return sb.toString();
	}

	private static void data(StringBuilder sb, String tag, String value) {
		sb.append('<').append(tag).append(" data=\"").append(esc(value)).append("\"/>\n");
	}

	private static int toF(int celsius) {
		return (int) Math.round(celsius * 9.0 / 5.0 + 32);
	}

	private static String icon(String sky) {
		return "/ig/images/weather/" + sky.toLowerCase(Locale.ROOT).replace(' ', '_') + ".gif";
	}

	private static String dayName(LocalDate date, TextStyle style) {
		return date.getDayOfWeek().getDisplayName(style, Locale.US);
	}

	// ---- front pages ----

	/** True when the path has no date, or today's or yesterday's date in Peru. */
	private static boolean frontPageAvailable(String path) {
		Matcher m = POPULAR_DATE.matcher(path);
		if (m.find())
			return isRecent(popularDate(m));
		m = LETTERED_DATE.matcher(path);
		if (m.find())
			return isRecent(date(m.group(1), m.group(2), m.group(3)));
		m = SLASH_DATE.matcher(path);
		if (m.find())
			return isRecent(date(m.group(1), m.group(2), m.group(3)));
		m = DASH_DATE.matcher(path);
		if (m.find())
			return isRecent(date(m.group(1), m.group(2), m.group(3)));
		// A path with no date shape in it is always treated as available, so any such .jpg path
		// gets the image.
		return true;
	}

	private static LocalDate popularDate(Matcher m) {
		LocalDate d = date(m.group(1), m.group(4), m.group(3));
		if (d == null)
			return null;
		if (!SPANISH_MONTHS[d.getMonthValue() - 1].equalsIgnoreCase(m.group(2)))
			return null;
		if (Integer.parseInt(m.group(5)) != d.getYear() % 100)
			return null;
		return d;
	}

	private static LocalDate date(String year, String month, String day) {
		try {
			return LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
		} catch (DateTimeException e) {
			return null;
		}
	}

	private static boolean isRecent(LocalDate d) {
		LocalDate today = LocalDate.now(PERU);
		return d != null && (d.equals(today) || d.equals(today.minusDays(1)));
	}
}
