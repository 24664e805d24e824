/*
 * End-to-end tests that start one proxy context in a temporary home folder and drive it over
 * sockets, using a local HTTP server as the origin. A subclass of the context sends recorded
 * transactions and reported errors into one shared log, which the tests search. All tests share
 * this running context, so settings one test changes remain for the others.
 */
package com.xk72.charles;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.xk72.charles.proxy.Transaction;
import com.xk72.charles.store.CharlesPasswordStoreException;
import com.xk72.charles.store.KeystorePasswordStore;
import com.xk72.charles.tools.CharlesToolProvider;
import com.xk72.charles.tools.lib.CharlesTool;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CharlesContextTest
{
	/**
	 * Proxy threads and the test thread add entries at the same time, hence the concurrent list.
	 */
	static final List<String> log = new CopyOnWriteArrayList<String>();
	static CharlesContext context;
	static String origin;

	@BeforeAll
	static void start() throws Exception
	{
		// A new temporary home keeps the files written under it apart from the real home folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// lifeCycle expects these padded lines back trimmed, as "Someone" and "KEY".
		Files.writeString(new File(Settings.getFolder(), "deployment.txt").toPath(), " Someone \n KEY \n");
		// Port 0 lets the system pick a free port. The origin answers 201 with a body of the
		// method, a space and the request body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(201, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		origin = "127.0.0.1:" + server.getAddress().getPort();
		context = new CharlesContext()
		{
			protected com.xk72.charles.proxy.ProxyRegistry createProxyRegistry()
			{
				return new com.xk72.charles.proxy.ProxyRegistry()
				{
					public void add(Transaction t)
					{
						log.add(t.method + " " + t.url + " " + t.status);
					}
				};
			}

			public void error(String title, String error, Throwable t)
			{
				log.add(title + ": " + t);
			}
		};
		context.init();
		context.getConfiguration().getProxyConfiguration().setPort(0);
		context.start();
	}

	static String send(String request) throws IOException
	{
		try (Socket socket = new Socket("localhost", context.getProxyManager().getPort()))
		{
			socket.getOutputStream().write(request.getBytes());
			// readAllBytes returns only when the proxy closes the connection after its answer.
			return new String(socket.getInputStream().readAllBytes());
		}
	}

	@Test
	void relaysHttpAndTunnels() throws Exception
	{
		// Content-Length 5 carries "hello" to the origin, which echoes back "POST hello".
		String response = send("POST http://" + origin + "/a?b HTTP/1.1\r\nProxy-Connection: keep-alive\r\nContent-Length: 5\r\n\r\nhello");
		assertTrue(response.startsWith("HTTP/1.1 201") && response.endsWith("POST hello"), response);
		assertTrue(log.contains("POST http://" + origin + "/a?b 201"));
		// After the 200, the GET passes through the tunnel unchanged. It has no body, so the
		// origin's reply ends in "GET ".
		response = send("CONNECT " + origin + " HTTP/1.1\r\n\r\nGET / HTTP/1.1\r\nConnection: close\r\n\r\n");
		assertTrue(response.startsWith("HTTP/1.1 200 Connection Established") && response.endsWith("GET "), response);
		assertTrue(log.contains("CONNECT " + origin + " 200"));
	}

	@Test
	void answersItselfAndRefusesWhatItCannotRelay() throws Exception
	{
		assertTrue(send("GET / HTTP/1.1\r\n\r\n").endsWith("The proxy 1.0\n"));
		assertTrue(send("GET ftp://example.invalid/ HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 400"));
	}

	@Test
	void updateCheckAsksTheUpdateServer()
	{
		// The check runs as a background task, and finish waits for it. This makes sure the
		// expected 502 CONNECT entry is logged before the assertion.
		UpdateChecker.checkForUpdates(true);
		com.xk72.util.BackgroundTasks.finish();
		assertTrue(log.contains("CONNECT www.updates.example:443 502"));
	}

	@Test
	void lifeCycle() throws Exception
	{
		// A listener answering false is expected to stop exit, so exit returns false.
		context.addListener(silent -> false);
		assertFalse(context.exit(0, true));
		Thread thread = new Thread(() ->
		{
			throw new IllegalStateException("boom");
		});
		thread.start();
		// The uncaught-exception handler runs on the dying thread before it ends, so after join
		// the log entry is present.
		thread.join();
		assertTrue(log.contains("Uncaught exception in " + thread.getName() + ": java.lang.IllegalStateException: boom"));
		assertEquals("Someone", context.getConfiguration().getRegistrationConfiguration().getName());
		assertEquals("KEY", context.getConfiguration().getRegistrationConfiguration().getKey());
		Tool tool = context.getTool(Tool.class);
		assertEquals(1, tool.updates);
		context.getConfiguration().getToolConfiguration().setToolEnabled("Test Tool", true);
		assertEquals(2, tool.updates);
	}

	@Test
	void profiles() throws Exception
	{
		context.createProfile("work");
		context.createProfile("home");
		assertThrows(IOException.class, () -> context.createProfile("home"));
		context.getConfiguration().getProxyConfiguration().setPort(9000);
		context.restoreProfile("work");
		assertEquals(0, context.getConfiguration().getProxyConfiguration().getPort());
		// Restoring made "work" current, so after the rename "office" is current and cannot be
		// deleted.
		context.renameProfile("work", "office");
		assertThrows(IOException.class, () -> context.deleteProfile("office"));
		context.deleteProfile("home");
		assertEquals(List.of("office"), context.getProfiles());
		context.saveConfig();
		assertEquals("office", Settings.load().getStartupConfiguration().getCurrentProfile());
		assertThrows(IOException.class, () -> context.restoreProfile("missing"));
	}

	@Test
	void passwordsAreKept() throws Exception
	{
		File file = new File(Settings.getFolder(), "passwords.keystore");
		context.getPasswordStore().setPassword("site", "secret");
		assertEquals("secret", new KeystorePasswordStore(file).getPassword("site"));
		Files.writeString(file.toPath(), "corrupt");
		assertThrows(CharlesPasswordStoreException.class, () -> new KeystorePasswordStore(file));
	}

	@Test
	void opensAndImportsTheTenFileTypes() throws Exception
	{
		File folder = Files.createTempDirectory("files").toFile();
		// Pairs of file name and content; single quotes become double quotes when written. b.csv
		// lacks a status and a.bin is empty, so both must be refused.
		String[] files = { "a.har", "{'log':{'entries':[{'request':{'method':'GET','url':'http://h/'},'response':{'status':200}}]}}",
				"a.json", "[{'method':'GET','url':'http://h/','status':200}]", "a.jsonl", "{'method':'GET','url':'http://h/','status':200}\n\n",
				"a.xml", "<s><transaction method='GET' url='http://h/' status='200'/></s>", "a.csv", "GET,http://h/,200\n",
				"a.tsv", "GET\thttp://h/\t200", "a.trace", "GET  http://h/ 200", "a.log", "host - - [10/Oct/2000:13:55:36 -0700] 'GET http://h/ HTTP/1.0' 200 2326",
				"a.http", "### one\nGET http://h/ HTTP/1.1\nHost: h\n", "a.txt", "http://h/\n", "b.csv", "GET,http://h/\n", "a.bin", "" };
		File[] written = new File[files.length / 2];
		for (int i = 0; i < written.length; i++)
		{
			Files.writeString((written[i] = new File(folder, files[i * 2])).toPath(), files[i * 2 + 1].replace('\'', '"'));
		}
		CharlesGUIFileManager fileManager = new CharlesGUIFileManager();
		// a.txt is opened first, so its row is row 0 and the nine imports follow in array order.
		fileManager.open(new File[] { written[9] });
		fileManager.importFiles(Arrays.copyOf(written, 9));
		assertEquals("a.txt", fileManager.tabs.getTitleAt(1));
		DefaultTableModel rows = fileManager.sessions.get(1);
		assertEquals(10, rows.getRowCount());
		for (int row = 0; row < 10; row++)
		{
			// Rows 0 (a.txt) and 9 (a.http) have no status and are expected as 0; all others as
			// 200.
			assertEquals("GET http://h/ " + (row % 9 == 0 ? 0 : 200), rows.getValueAt(row, 0) + " " + rows.getValueAt(row, 1) + " " + rows.getValueAt(row, 2));
		}
		assertTrue(assertThrows(IOException.class, () -> fileManager.read(written[10])).getMessage().contains("malformed line"));
		assertTrue(assertThrows(IOException.class, () -> fileManager.read(written[11])).getMessage().startsWith("Unknown file type"));
	}

	public static class Tool implements CharlesTool, CharlesToolProvider
	{
		int updates;

		public String getName()
		{
			return "Test Tool";
		}

		public void init()
		{
		}

		public void update()
		{
			this.updates++;
		}

		public Iterable<CharlesTool> getTools()
		{
			// The null entry checks that the context skips a missing tool.
			return Arrays.<CharlesTool>asList(null, new Tool());
		}
	}
}
