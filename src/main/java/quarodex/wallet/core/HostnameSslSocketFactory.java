/*
 * Layered socket factory that forwards every call to the default Apache SSL factory. Before
 * layering TLS over an existing socket, createSocket(Socket, host, port, autoClose) writes the
 * target host name into that socket's InetAddress through reflection; connectSocket, the
 * no-argument createSocket and isSecure pass straight through. Any reflection failure is
 * swallowed, so layering goes ahead with the address unchanged.
 */
package quarodex.wallet.core;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

class HostnameSslSocketFactory implements LayeredSocketFactory {

	SSLSocketFactory sslFactory;
	final HttpsRequestTask owner;

	HostnameSslSocketFactory(HttpsRequestTask owner) {
		this.owner = owner;
		sslFactory = SSLSocketFactory.getSocketFactory();
	}

	private void setHostname(Socket socket, String host) {
		try {
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			field.set(socket.getInetAddress(), host);
		} catch (Exception ignored) {
		}
	}

	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {

		return sslFactory.connectSocket(sock, host, port, localAddress,
				localPort, params);
	}

	public Socket createSocket() throws IOException {
		return sslFactory.createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		setHostname(socket, host);
		return sslFactory.createSocket(socket, host, port, autoClose);
	}

	public boolean isSecure(Socket socket) {
		return sslFactory.isSecure(socket);
	}
}
