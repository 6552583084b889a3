// Stand-in for Alnofen's real server, which can't be had: one JSON line per request over TCP, answered by
// AlnofenStore, and the file store over HTTP (PUT, GET, DELETE of /files/<object key>), both on loopback.
package com.alnofen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AlnofenServer {
	private static final String FILES = "/files/";

	private final ServerSocket mSocket;
	private final HttpServer mFileServer;
	private final AlnofenStore mStore;

	/** Usage: AlnofenServer <tcp port> [<http file port>, default tcp port + 1] */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		AlnofenServer server = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
		System.out.println("Alnofen server on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort()
				+ ", files on port " + server.getFilePort());
	}

	/** Starts both servers on loopback; a port 0 picks a free one. */
	public static AlnofenServer start(int port, int filePort) throws IOException {
		return new AlnofenServer(port, filePort);
	}

	private AlnofenServer(int port, int filePort) throws IOException {
		InetAddress host = InetAddress.getLoopbackAddress();
		mSocket = new ServerSocket(port, 50, host);
		mFileServer = HttpServer.create(new InetSocketAddress(host, filePort), 0);
		mStore = new AlnofenStore("http://" + host.getHostAddress() + ":" + getFilePort() + FILES);
		mFileServer.createContext(FILES, this::serveFile);
		mFileServer.start();
		new Thread(this::acceptLoop, "alnofen-server").start();
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	public int getFilePort() {
		return mFileServer.getAddress().getPort();
	}

	/** The code last "mailed" to this address (activation or password reset), or null. */
	public String getMailedCode(String email) {
		return mStore.getMailedCode(email);
	}

	public void stop() throws IOException {
		mSocket.close();
		mFileServer.stop(0);
	}

	private void acceptLoop() {
		while (!mSocket.isClosed()) {
			try {
				Socket socket = mSocket.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	// one request line in, one response line out, then the connection closes
	private void serve(Socket socket) {
		try (socket) {
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8)).readLine();
			if (line != null) {
				Writer out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
				out.write(mStore.answer(line) + "\n");
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(FILES.length()), UTF_8);
		byte[] body = mStore.file(exchange.getRequestMethod(), key, exchange.getRequestBody().readAllBytes());
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
