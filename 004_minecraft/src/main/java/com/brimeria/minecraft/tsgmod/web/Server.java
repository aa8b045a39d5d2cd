/*
 * Runs a minimal HTTP responder on its own thread, serving one page built from web/index.html plus
 * leader data from Config. On start it binds the port, copies the bundled index.html into the
 * plugin data folder if absent, and then accepts connections one at a time on this same thread.
 * The request is never read, so every connection gets the same page. shutdown() closes the sockets
 * from another thread, which makes accept() fail and ends the loop. The connectionsocket field is
 * shared between run() and shutdown().
 */
package com.brimeria.minecraft.tsgmod.web;

import com.brimeria.minecraft.tsgmod.Config;
import com.brimeria.minecraft.tsgmod.Main;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

public class Server extends Thread {

    private int port;

    ServerSocket serversocket; // Our 'server'
    Socket connectionsocket; // The connection

    public Server(int listen_port) {
        this.port = listen_port;
    }

    @Override
    public void run() {
        serversocket = null;

        try {
            // If binding fails, for example because the port is in use, the thread ends without
            // serving anything.
            serversocket = new ServerSocket(port); // Create our server.
        } catch (Exception e) {
            System.out.println("\nFatal Error:" + e.getMessage());
            return; // Kill this thread!
        }

        System.out.println("[TSGMod] Copying web page...");
        File htmlDir = new File(Main.plugin.getDataFolder(), "/web"),
             htmlFile = new File(Main.plugin.getDataFolder(), "/web/index.html");

        // An existing page is left untouched, so edits to it in the data folder survive restarts.
        if (!htmlFile.exists()) {
            htmlDir.mkdirs();
            InputStream in = Main.plugin.getResource("index.html");
            if (in != null) {
                Main.copyFile(in, htmlFile);
                System.out.println("[TSGMod] Web page copied to /plugins/TSGMod/web");
            } else
                System.out.println("[TSGMod] Resource index.html not found!");
        }

        // Serve connections until the server socket gets closed.
        while (true) {
            try {
                // Each connection is handled completely before the next accept. It is kept in a
                // field so shutdown() can close it.
                connectionsocket = serversocket.accept(); // we want to accept the socket connection when we get it.
                BufferedReader input = new BufferedReader(new InputStreamReader(connectionsocket.getInputStream()));
                DataOutputStream output = new DataOutputStream(connectionsocket.getOutputStream()); // Characters
                http_handler(input, output); // Lets pass our streams to our http_handler, so not to clutter up the run section.
            } catch (Exception e) {
                System.out.println("\nError:" + e.getMessage());
                // Only an error whose message mentions "closed", as after shutdown(), stops the
                // loop. Any other error just drops that connection.
                if (e.getMessage().contains("closed"))
                    break;
            }
        }
    }

    private void http_handler(BufferedReader input, DataOutputStream output) {
        try {
            FileInputStream requestedfile = null; // Lets our file be empty
            try {
                // The page is reread on every request, so changes to the file show up without a
                // restart.
                requestedfile = new FileInputStream(Main.plugin.getDataFolder() + "/web/index.html");
                // The home/default page is only index.html.

                String data = "HTTP/1.0 ";

                Scanner scanner = new Scanner(requestedfile);
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    // A marker line is replaced, not copied. "<div height>" becomes a CSS height
                    // of 35 per leader, e.g. 4 leaders give "height: 140;".
                    if (line.contains("<div height>"))
                        data += "height: " + (Config.listLeaders().keySet().size()*35) + ";" + "\r\n";
                    else if (line.contains("<break for data>"))
                        for (String key : Config.listLeaders().keySet()) {
                            // Each leader becomes a table row. Stored values are negated for
                            // display, e.g. -12 shows as 12. A non-Integer value throws, is caught
                            // below, and nothing is sent.
                            data += "<tr>";
                            data += "<td>" + key + "</td>";
                            data += "<td>" + (-(Integer) Config.listLeaders().get(key)) + "</td>";
                            data += "</tr>";
                        }
                    else
                        data += line + "\r\n";
                }

                // The whole response is built in memory and sent at once. writeBytes keeps only
                // the low byte of each char.
                output.writeBytes(data); // Send all our data including basic header.
            } catch (Exception e) {
                // Nothing is sent if the page can't be read.
                System.out.println("\nError:" + e.getMessage());
            }
            // Closing the socket's output stream also closes the socket. Errors from either close
            // are swallowed.
            output.close();
            if (requestedfile != null)
                requestedfile.close();
        } catch (Exception t) {
        }
    }

    /**
     * Meant to be called from another thread. Closing the server socket unblocks accept() in run()
     * with an exception that ends its loop.
     */
    public void shutdown() {
        try {
            if (connectionsocket != null)
                connectionsocket.close();
            if (serversocket != null)
                serversocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
