/*
 * Checks a remote version number and fetches a newer plugin jar into an update folder under the
 * plugin's data folder. checkForUpdate makes that folder, downloads version.txt into it, reads the
 * first line as an integer and sets Main.updateReady when that number is greater than the running
 * version; updateTSG calls dlJar, which downloads TSGMod.jar beside it. Network and parse failures
 * are printed and become false or a log line instead of an exception.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class Update {
    /**
     * Holds the running version with its dots removed, set by checkForUpdate.
     */
    static String ver;

    static boolean updateTSG() {
        try {
            if (!dlJar()) { return false; }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    static void checkForUpdate() {
        try {
            File upDir = new File(Main.plugin.getDataFolder(), "/update");
            
            if(!upDir.exists()) upDir.mkdir();
            
            File fT = new File(Main.plugin.getDataFolder() + "/update/version.txt");
            File fP = new File(Main.plugin.getDataFolder() + "/update");
            

            if (!fP.exists()) { fP.mkdirs();
            
            }
            if (!fT.exists()) {
                fT.createNewFile();
            }
            URL upCheckFile = new URL("http://updates.example/tsgmod/update/version.txt");
            ReadableByteChannel rbc = Channels.newChannel(upCheckFile.openStream());
            FileOutputStream fos = new FileOutputStream(Main.plugin.getDataFolder() + "/update/version.txt");
            // Copies at most 16777216 bytes of the response into the local file, which the
            // FileOutputStream has just truncated.
            fos.getChannel().transferFrom(rbc, 0, 16777216);
            fos.close();
            BufferedReader br = new BufferedReader(new FileReader(Main.plugin.getDataFolder() + "/update/version.txt"));
            String line = br.readLine();
            // For a plugin version "1.2.3", dots become spaces and the spaces are dropped, giving
            // "123"; a remote first line of "124" then parses larger and flags the update.
            ver = Main.plugin.getDescription().getVersion().replace('.', ' ').replaceAll(" ", "");
            if (Integer.parseInt(line) > Integer.parseInt(ver)) {
                System.out.println("[TSGMod] Update Ready! Your version of TSGMod is out of date!");
                Main.updateReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[TSGMod] Could not check for updates!");
        }
    }

    static boolean dlJar() {
        try {
            URL jar = new URL("http://updates.example/tsgmod/update/TSGMod.jar");
            ReadableByteChannel rbc = Channels.newChannel(jar.openStream());
            FileOutputStream fos = new FileOutputStream(Main.plugin.getDataFolder() + "/update/TSGMod.jar");
            fos.getChannel().transferFrom(rbc, 0, 16777216);
            fos.close();
            return true;
        } catch (Exception e) {
            System.out.println("[TSGMod] Could Not Download Jar");
            e.printStackTrace();
            return false;
        }

    }
}
