package com.quamera.server;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpServerConnection;

/**
 * Answers the requests that WifiServer receives, one call per request, on the server's thread.
 */
public interface RequestHandler {
	void handleRequest(HttpServerConnection conn, HttpRequest req)
			throws HttpException, IOException;
}
