package server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the server's ServerPoll SOAP service: refreshPage answers true once for each
 * client that is out of date, and false for any other.
 */
public class RefreshServer {

    public static HttpServer start(int port, Set<String> outdated) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String envelope = new String(exchange.getRequestBody().readAllBytes());
            String clientID = envelope.replaceAll("(?s).*<clientID[^>]*>(.*)</clientID>.*", "$1");
            byte[] reply = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<refreshPageResponse><refreshPageResult>" + outdated.remove(clientID)
                + "</refreshPageResult></refreshPageResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** args[0]: the port; each line read is the client ID of a page now out of date. */
    public static void main(String[] args) throws IOException {
        Set<String> outdated = ConcurrentHashMap.newKeySet();
        start(Integer.parseInt(args[0]), outdated);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            outdated.add(in.nextLine().trim());
        }
    }
}
