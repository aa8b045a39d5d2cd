/*
 * Lets a client on TCP port 1337 trigger game events and chat broadcasts. startServer binds the
 * port, then schedules one asynchronous Bukkit task that accepts a client, reads its lines as
 * "command:modifier" with an optional third part, and acts on each line. "gamemaker" commands call
 * GameMaker only while Main.begun is true, and "message" broadcasts at any time. The listening
 * socket is a public static field; closing it ends the accept loop.
 */
package com.brimeria.minecraft.tsgmod.remote;

import com.brimeria.minecraft.tsgmod.GameMaker;
import com.brimeria.minecraft.tsgmod.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Remote {

    public static ServerSocket serverSocket;
    static Socket clientSocket = null;
    static String lineIn;
    public static void startServer() {
        try {
            // If the port cannot be bound, nothing is scheduled and the method returns after
            // logging.
            serverSocket = new ServerSocket(1337);
        } catch (IOException e) {
            System.out.println("Could not listen on port: 1337");
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {

                    String command;
                    String modifier;
                    String modifier2 = null;
                    // One task serves the clients one after another until the socket is closed.
                    while(!serverSocket.isClosed()) {
                    try {
                    // Blocks until a client connects; a second client is not read until the
                    // current one's stream ends.
                    clientSocket = serverSocket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

                    while((lineIn = in.readLine()) != null) {
                        // Cleared for each line so that a count from an earlier line is never
                        // reused.
                        modifier2 = null;
                        // lines without a "command:modifier" pair are ignored
                        if(lineIn.split(":").length < 2) {
                            continue;
                        }
                        // E.g. "gamemaker:mines:5" gives command gamemaker, modifier mines and
                        // modifier2 5, while "message:hi:there" broadcasts only "hi", since text
                        // after another colon is dropped.
                        command = lineIn.split(":")[0];
                        modifier = lineIn.split(":")[1];
                        if(lineIn.split(":").length > 2) {
                            modifier2 = lineIn.split(":")[2];
                        }
                        if(Main.begun) {
                            if(command.equalsIgnoreCase("gamemaker")) {
                                if(modifier.equalsIgnoreCase("lighting")) GameMaker.lightningStorm();
                                if(modifier.equalsIgnoreCase("explosion")) GameMaker.explosiveDestroy();
                                if(modifier.equalsIgnoreCase("forrestfire")) GameMaker.forrestFire();
                                if(modifier.equalsIgnoreCase("mines") && modifier2 != null) {
                                    try {
                                        GameMaker.createGameMines(Integer.parseInt(modifier2));
                                    } catch(NumberFormatException e) {
                                        // a count that is not a number is ignored, like a line without a pair
                                    }
                                }
                                if(modifier.equalsIgnoreCase("night")) GameMaker.setNight();
                                if(modifier.equalsIgnoreCase("paranoid")) GameMaker.makeParanoid();
                            }
                        }
                        if(command.equalsIgnoreCase("message")) {
                            // Backslashes are removed from the text before it is broadcast with a
                            // gold "[GameMaker] " prefix.
                            Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[GameMaker] " + modifier.replace("\\", ""));
                        }
                    }
                    
                } catch (Exception e) {
                    // any failure ends this client only; the loop goes on to the next
                    System.out.println("Accept failed: 1337");
                    e.printStackTrace();
                }
                    }
                
                
            }
        };
        // Running the loop asynchronously, one tick later, keeps the blocking accept and readLine
        // calls off the server's main thread.
        Bukkit.getScheduler().scheduleAsyncDelayedTask(Main.plugin, r, 1);
        System.out.println("[TSGMod] Server Started on Port 1337!");
    }
}
