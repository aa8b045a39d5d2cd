/*
 * Listens for chunk loads and logs a message through the plugin's println only when the chunk was
 * newly generated.
 */
package com.brimeria.minecraft.tsgmod.util;

import com.brimeria.minecraft.tsgmod.TSGMod;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

public class WorldListener
  implements Listener
{
  @EventHandler
  public void onChunkLoad(ChunkLoadEvent event)
  {
    if (event.isNewChunk())
      TSGMod.println("Loaded a new chunk!");
  }
}
