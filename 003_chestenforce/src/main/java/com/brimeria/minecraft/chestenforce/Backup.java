/*
 * Streams one file's bytes into another in 4096-byte blocks, closing both streams even when a read
 * or write throws, and can copy the source's modification time onto the copy.
 */
package com.brimeria.minecraft.chestenforce;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a player's .dat file before ChestEnforceCmd edits it.
 */
public class Backup {
    public static void doCopyFile(File src, File dest, boolean preserveFileDate) throws IOException {
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(dest);
            byte[] buf = new byte[4096];
            int len;
            while((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
        }finally{
            in.close();
            if(out != null){
                out.close();
            }
        }
        // This runs only after both streams are closed, so no later write to dest can change the
        // time again.
        if(preserveFileDate){
            dest.setLastModified(src.lastModified());
        }
    }
}
