/*
 * Turns a saved file into transactions, picking a parser by the text after the last dot of its
 * name. Six line formats share one loop that matches each trimmed line against a regular
 * expression; JSON, JSON Lines and HAR go through Gson; XML goes through a DOM parser. Every parse
 * failure, including a bad number or a missing key, reaches the caller as an IOException that
 * names the file.
 */
package com.xk72.charles;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xk72.charles.proxy.Transaction;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the ten file types, chosen by extension.
 */
public class CharlesFileManager implements FileManager
{
	/**
	 * Method, URL and status groups; an empty method is GET and an empty status 0.
	 */
	private static final Map<String, Pattern> LINE_FORMATS = Map.of(
			"csv", Pattern.compile("([^,]+),([^,]+),(\\d+)"),
			"tsv", Pattern.compile("([^\t]+)\t([^\t]+)\t(\\d+)"),
			"trace", Pattern.compile("(\\S+)\\s+(\\S+)\\s+(\\d+)"),
			"log", Pattern.compile(".*?\"(\\S+) (\\S+)[^\"]*\" (\\d{3}).*"),
			"http", Pattern.compile("([A-Z]+) (\\S+)(?: HTTP/\\d\\.\\d)?()"),
			"txt", Pattern.compile("()(\\S+://\\S+)()"));

	public List<Transaction> read(File file) throws IOException
	{
		String name = file.getName();
		// A name with no dot gives index 0, so "README" yields the whole lowercased name and ends
		// in the unknown-type branch.
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		List<Transaction> transactions = new ArrayList<Transaction>();
		try
		{
			String text = Files.readString(file.toPath());
			Pattern format = LINE_FORMATS.get(extension);
			if (format != null)
			{
				// Splits on LF or CRLF; a blank line matches no format and is skipped by the
				// non-blank check below.
				for (String line : text.split("\r?\n"))
				{
					// For example, csv "GET,/a,200" gives GET, /a and 200, and an access-log line
					// whose quoted request is POST /b HTTP/1.1, followed by 404, gives POST, /b
					// and 404. A digit run too long for an int fails parseInt and is reported as
					// malformed.
					Matcher m = format.matcher(line.trim());
					if (m.matches())
						transactions.add(new Transaction(m.group(1).isEmpty() ? "GET" : m.group(1), m.group(2), m.group(3).isEmpty() ? 0 : Integer.parseInt(m.group(3))));
					// request files hold headers and bodies between their request lines
					else if (!line.isBlank() && !extension.equals("http"))
						throw new IllegalArgumentException("malformed line \"" + line + "\"");
				}
			}
			else if (extension.startsWith("json") || extension.equals("har"))
			{
				// JSON Lines: one object a line, read as the array they make
				JsonElement json = JsonParser.parseString(extension.equals("jsonl") ? "[" + String.join(",", text.lines().filter(l -> !l.isBlank()).toList()) + "]" : text);
				boolean har = extension.equals("har");
				// Plain JSON must be a top-level array of flat objects. HAR reads log.entries,
				// taking method and url from request and status from response. A missing key makes
				// get return null, which fails.
				for (JsonElement e : har ? json.getAsJsonObject().getAsJsonObject("log").getAsJsonArray("entries") : json.getAsJsonArray())
				{
					JsonObject request = har ? e.getAsJsonObject().getAsJsonObject("request") : e.getAsJsonObject();
					JsonObject response = har ? e.getAsJsonObject().getAsJsonObject("response") : request;
					transactions.add(new Transaction(request.get("method").getAsString(), request.get("url").getAsString(), response.get("status").getAsInt()));
				}
			}
			else if (extension.equals("xml"))
			{
				NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("transaction");
				for (int i = 0; i < elements.getLength(); i++)
				{
					Element e = (Element) elements.item(i);
					// An absent attribute reads as an empty string, so a missing status fails
					// parseInt; method and URL get no GET or 0 defaults here.
					transactions.add(new Transaction(e.getAttribute("method"), e.getAttribute("url"), Integer.parseInt(e.getAttribute("status"))));
				}
			}
			else
			{
				// This is thrown inside the try but not caught there, so this message reaches the
				// caller unwrapped.
				throw new IOException("Unknown file type: " + name);
			}
		}
		catch (RuntimeException | ParserConfigurationException | SAXException e)
		{
			throw new IOException("Malformed file " + name + ": " + e.getMessage(), e);
		}
		return transactions;
	}
}
