// Stand-in for the update server at www.updates.example, for this machine only: it answers
// /latest.do and /latest-auto.do over HTTPS with the version given on its command line.
// Usage: java stubs/UpdateServer.java VERSION KEYSTORE.p12
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer
{
	public static void main(String[] args) throws Exception
	{
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(KeyStore.getInstance(new File(args[1]), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange ->
		{
			System.out.println(exchange.getRequestURI());
			byte[] body = (args[0] + "\n").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
