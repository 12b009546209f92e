// Stand-in for the app's frame server (the SOAP service and the frame files that URLsearch,
// PIPGridAcivity and ClassicGridAcivity name under .example hosts), which can't be had here.
// A small HTTP server on 127.0.0.1 that serves the frames in a folder (a_pip/<subcategory>/<frame>/)
// and answers the SOAP calls from that same folder. The JVM reaches it through the standard
// http.proxyHost / http.proxyPort setting, so the app's URLs stay as they are.
package frameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class FrameServer implements HttpHandler {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String[] SUBCATEGORIES = { "pipandroid", "magazine" };

	private final File root;
	private final HttpServer server;

	/** Serves the frames under root on a free port of 127.0.0.1. */
	public FrameServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (exchange.getRequestMethod().equals("POST")) {
				soap(exchange);
			} else {
				File file = new File(root, exchange.getRequestURI().getPath());
				boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
				reply(exchange, inside && file.isFile() ? 200 : 404,
						inside && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			}
		} catch (Exception e) {
			reply(exchange, 500, fault("Server", String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	/** Answers get_url_as_asked and get_url_at_notification_android; any other call is a Fault. */
	private void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS(ENV, "Body").item(0);
		Element call = firstElement(body);
		String method = call.getLocalName();
		String category = parameter(call, "category");
		List<String> result = new ArrayList<String>();
		if (method.equals("get_url_as_asked") && category != null
				&& parameter(call, "subcategory") != null) {
			result.addAll(frames(category + "/" + parameter(call, "subcategory")));
		} else if (method.equals("get_url_at_notification_android") && category != null) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			for (String subcategory : SUBCATEGORIES) {
				for (String name : frames(category + "/" + subcategory)) {
					result.add("http://" + host + "/" + category + "/" + subcategory + "/" + name);
				}
			}
		} else {
			reply(exchange, 500, fault("Client", "Unknown call " + method));
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><" + method
				+ "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>");
		for (String item : result) {
			xml.append("<string>").append(escape(item)).append("</string>");
		}
		xml.append("</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
		reply(exchange, 200, xml.toString().getBytes("UTF-8"));
	}

	/** The names of the frame folders under the given path of the root, sorted. */
	private List<String> frames(String path) {
		String[] names = new File(root, path).list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String parameter(Element call, String name) {
		for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (name.equals(node.getLocalName())) {
				return node.getTextContent();
			}
		}
		return null;
	}

	private static byte[] fault(String code, String message) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body><soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>"
				+ escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
				.getBytes("UTF-8");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type",
				body.length > 0 && body[0] == '<' ? "text/xml; charset=utf-8" : "application/octet-stream");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
