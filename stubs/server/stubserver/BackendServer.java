/*
 * Replacement for the app's backend, which cannot be had here. It answers the endpoints that the
 * app calls (MAInitialization, RetrieveLocations, Favorite, SessionLog, Register, Profile and the
 * images), computing each answer from the request and data.json; users and favourites are kept
 * while it runs. The app reaches it as an HTTP proxy (http.proxyHost/https.proxyHost), so it
 * ignores the host name, answers CONNECT for https and ends the TLS itself.
 *
 * Run it alone: java -cp <classes>:<android-all jar> stubserver.BackendServer PORT DATA KEYSTORE
 */
package stubserver;

import com.ixnodor.System.GeoPosition;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	private static final String[] LOOKUPS = { "Brand", "SpecialServices", "LU_DriverType", "LU_BusClass",
			"LU_CommPref", "LU_CountryState" };

	private final JSONObject data;
	private final SSLSocketFactory tls;
	private final Map<String, JSONObject> customers = new HashMap<String, JSONObject>();
	private final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
	private int nextId = 1000;

	public BackendServer(JSONObject data, SSLSocketFactory tls) {
		this.data = data;
		this.tls = tls;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[2])) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);

		BackendServer server = new BackendServer(data, context.getSocketFactory());
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("backend listening on 127.0.0.1:" + port);
		while (true) {
			Socket socket = listener.accept();
			new Thread(() -> server.serve(socket)).start();
		}
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			Request request = Request.read(s.getInputStream());
			if (request == null) {
				return;
			}
			if ("CONNECT".equals(request.method)) {
				System.out.println("CONNECT " + request.path);
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket secure = (SSLSocket) tls.createSocket(s, null, s.getPort(), false);
				secure.setUseClientMode(false);
				request = Request.read(secure.getInputStream());
				if (request != null) {
					answer(request, secure.getOutputStream());
				}
				secure.close();
			} else {
				answer(request, s.getOutputStream());
			}
		} catch (Exception e) {
			System.out.println("backend: " + e);
		}
	}

	private void answer(Request request, OutputStream out) throws IOException {
		System.out.println(request.method + " " + request.path + " " + request.params);
		String path = request.path.toLowerCase();
		String type = "application/json";
		String text;
		byte[] body = null;
		try {
			if (path.startsWith("/images/")) {
				type = "image/png";
				body = image(request.path);
				text = "";
			} else if (path.startsWith("/mainitialization")) {
				text = initialization(request.params.get("mpi")).toString();
			} else if (path.startsWith("/retrievelocations") && request.params.containsKey("locId")) {
				text = dealerPage(request.params);
			} else if (path.startsWith("/retrievelocations")) {
				text = locations(request.params).toString();
			} else if (path.startsWith("/favorite")) {
				text = favorite(request.params);
			} else if (path.startsWith("/sessionlog")) {
				System.out.println("SessionLog mpi=" + request.params.get("mpi") + " pb=" + request.params.get("pb"));
				text = "OK";
			} else if (path.startsWith("/register")) {
				text = register(new JSONObject(request.params.get("jsonObj")).getJSONObject("registration"));
			} else if (path.startsWith("/profile")) {
				text = profile(new JSONObject(request.params.get("jsonObj")));
			} else {
				text = null;
			}
		} catch (JSONException | RuntimeException e) {
			text = null;
			body = ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		int status = text == null ? (body == null ? 404 : 400) : 200;
		if (status == 404) {
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		} else if (status == 200 && body == null) {
			body = text.getBytes(StandardCharsets.UTF_8);
		}
		if (status != 200) {
			type = "text/plain";
		}
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	/** Look-ups for everybody; the profile and favourites too for a registered id. */
	synchronized JSONObject initialization(String mpi) throws JSONException {
		JSONObject result = new JSONObject();
		for (String key : LOOKUPS) {
			result.put(key, data.get(key));
		}
		result.put("BrandImages", images(data.getJSONArray("Brand"), "BrandId", "BrandImage"));
		result.put("SpecialServiceImages", images(data.getJSONArray("SpecialServices"), "SpecialServiceId", "SpecialServiceImage"));
		JSONObject customer = customers.get(mpi);
		if (customer != null) {
			result.put("Customer", customer);
			result.put("CustBrandPref", customer.getJSONArray("CustBrandPref"));
			result.put("CustServPref", customer.getJSONArray("CustServPref"));
			JSONArray favs = new JSONArray();
			for (String id : favorites.get(mpi)) {
				JSONObject loc = location(id);
				favs.put(new JSONObject().put("LocId", id).put("LocName", loc.getString("name"))
						.put("LocCity", loc.getString("city")).put("LocState", loc.getString("state")));
			}
			result.put("CustFavLocs", favs);
		}
		return result;
	}

	private static JSONObject images(JSONArray list, String idKey, String imageKey) throws JSONException {
		JSONObject images = new JSONObject();
		for (int i = 0; i < list.length(); i++) {
			images.put(list.getJSONObject(i).getString(idKey), list.getJSONObject(i).getString(imageKey));
		}
		return images;
	}

	/** The locations within the distance, narrowed by zip, city and state or the filter, nearest first. */
	synchronized JSONArray locations(Map<String, String> params) throws JSONException {
		GeoPosition from = new GeoPosition(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("long")));
		double distance = Double.parseDouble(params.get("distance"));
		String zip = params.get("zip");
		String city = params.get("city");
		String state = params.get("state");
		JSONObject filter = params.containsKey("jsonObj") ? new JSONObject(params.get("jsonObj")) : null;

		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("locations");
		for (int i = 0; i < all.length(); i++) {
			JSONObject loc = all.getJSONObject(i);
			double miles = from.distance(new GeoPosition(loc.getDouble("latitude"), loc.getDouble("longitude")));
			boolean keep = miles <= distance
					&& (isEmpty(zip) || zip.equals(loc.getString("zip")))
					&& (isEmpty(city) || city.equalsIgnoreCase(loc.getString("city")))
					&& (isEmpty(state) || state.equalsIgnoreCase(loc.getString("state")))
					&& (filter == null || matches(loc, filter));
			if (keep) {
				found.add(summary(loc, miles, params.get("mpi")));
			}
		}
		Collections.sort(found, (a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
		return new JSONArray(found);
	}

	private static boolean matches(JSONObject loc, JSONObject filter) throws JSONException {
		if ((filter.optBoolean("petro") && loc.getBoolean("petro")) || (filter.optBoolean("TA") && loc.getBoolean("TA"))) {
			return true;
		}
		return shares(filter.optJSONArray("brandIds"), loc.getJSONArray("brandIds"))
				|| shares(filter.optJSONArray("specialServiceIds"), loc.getJSONArray("specialServiceIds"));
	}

	private static boolean shares(JSONArray wanted, JSONArray has) throws JSONException {
		for (int i = 0; wanted != null && i < wanted.length(); i++) {
			for (int j = 0; j < has.length(); j++) {
				if (wanted.getString(i).equals(has.getString(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Every field of a found location, as the app's FoundLocation names them. */
	private JSONObject summary(JSONObject loc, double miles, String mpi) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "id", "name", "city", "state", "brandIds", "specialServiceIds", "petro",
				"TA", "latitude", "longitude", "sales", "parts", "service" }) {
			out.put(key, loc.get(key));
		}
		out.put("specialAvailable", loc.getJSONArray("adCategoryProducts").length() > 0);
		out.put("hasSales", !loc.isNull("sales"));
		out.put("hasParts", !loc.isNull("parts"));
		out.put("hasService", !loc.isNull("service"));
		out.put("distance", miles);
		Set<String> favs = favorites.get(mpi);
		out.put("favorite", favs != null && favs.contains(loc.getString("id")));
		return out;
	}

	/** One dealer's page: the found-location fields plus address, services, banner and specials. */
	synchronized String dealerPage(Map<String, String> params) throws JSONException {
		JSONObject loc = location(params.get("locId"));
		if (loc == null) {
			return null;
		}
		GeoPosition at = new GeoPosition(loc.getDouble("latitude"), loc.getDouble("longitude"));
		GeoPosition from = new GeoPosition(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("long")));
		JSONObject page = summary(loc, from.distance(at), params.get("mpi"));
		for (String key : new String[] { "address1", "address2", "zip", "country", "type", "webSite", "services",
				"bannerFilePath", "bannerUrl", "adCategoryProducts" }) {
			page.put(key, loc.get(key));
		}
		page.put("location", new JSONObject().put("degreesLatitude", at.getDegreesLatitude())
				.put("degreesLongitude", at.getDegreesLongitude()));
		return page.toString();
	}

	private JSONObject location(String id) throws JSONException {
		JSONArray all = data.getJSONArray("locations");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	synchronized String favorite(Map<String, String> params) throws JSONException {
		Set<String> favs = favorites.get(params.get("mpi"));
		if (favs == null) {
			return null;
		}
		if (params.containsKey("add") && location(params.get("add")) != null) {
			favs.add(params.get("add"));
		}
		if (params.containsKey("remove")) {
			favs.removeAll(Arrays.asList(params.get("remove").split(",")));
		}
		return "OK";
	}

	/** Creates the user and answers its new id. */
	synchronized String register(JSONObject registration) throws JSONException {
		JSONObject customer = new JSONObject();
		String[][] fields = { { "firstName", "firstName" }, { "lastName", "lastName" }, { "emailAddress", "email" },
				{ "driverType", "driverTypeId" }, { "vehicleCount", "numVehicles" } };
		for (String[] field : fields) {
			String value = registration.optString(field[0]).trim();
			if (value.isEmpty()) {
				throw new IllegalArgumentException(field[0] + " is required");
			}
			customer.put(field[1], value);
		}
		for (String key : new String[] { "address1", "address2", "city", "state", "zip", "homePhone", "mobilePhone",
				"busClass", "commPrefId" }) {
			customer.put(key, "");
		}
		customer.put("optIn", false).put("preferPetro", false).put("preferTA", false);
		customer.put("CustBrandPref", new JSONArray()).put("CustServPref", new JSONArray());
		String id = String.valueOf(++nextId);
		customers.put(id, customer);
		favorites.put(id, new LinkedHashSet<String>());
		return id;
	}

	/** Updates the user named by phoneId from the app's profile keys. */
	synchronized String profile(JSONObject profile) throws JSONException {
		JSONObject customer = customers.get(profile.optString("phoneId"));
		if (customer == null) {
			return null;
		}
		String[][] fields = { { "firstName", "firstName" }, { "lastName", "lastName" }, { "emailAddress", "email" },
				{ "driverType", "driverTypeId" }, { "vehicleCount", "numVehicles" }, { "address1", "address1" },
				{ "address2", "address2" }, { "city", "city" }, { "state", "state" }, { "zipCode", "zip" },
				{ "homePhone", "homePhone" }, { "mobilePhone", "mobilePhone" }, { "businessClass", "busClass" },
				{ "commPreference", "commPrefId" }, { "optIn", "optIn" }, { "petro", "preferPetro" },
				{ "TA", "preferTA" }, { "brandIds", "CustBrandPref" }, { "specialServiceIds", "CustServPref" } };
		for (String[] field : fields) {
			if (profile.has(field[0])) {
				customer.put(field[1], profile.get(field[0]));
			}
		}
		return "OK";
	}

	/** A plain placeholder logo, its colour taken from the path. */
	private static byte[] image(String path) throws IOException {
		BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.7f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** One HTTP request: the request line read as sent (the proxy form carries raw JSON), and the form body. */
	static class Request {
		String method;
		String path;
		Map<String, String> params = new LinkedHashMap<String, String>();

		static Request read(InputStream in) throws IOException {
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return null;
			}
			Request request = new Request();
			request.method = line.substring(0, line.indexOf(' '));
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			int length = 0;
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			if (target.startsWith("http://") || target.startsWith("https://")) {
				int slash = target.indexOf('/', target.indexOf("//") + 2);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int query = target.indexOf('?');
			request.path = query < 0 ? target : target.substring(0, query);
			if (query >= 0) {
				request.parse(target.substring(query + 1));
			}
			byte[] body = in.readNBytes(length);
			request.parse(new String(body, StandardCharsets.UTF_8));
			return request;
		}

		private void parse(String text) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}

		private static String decode(String value) {
			try {
				return URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException | IOException e) {
				return value;
			}
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1 && c != '\n') {
				if (c != '\r') {
					line.write(c);
				}
			}
			return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
		}
	}
}
