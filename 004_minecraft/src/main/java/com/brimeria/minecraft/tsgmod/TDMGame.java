/*
 * A team deathmatch game that registers itself in the shared games map under its name when
 * constructed. A null name produces a generated name; a given name marks the game as a custom map.
 * After its world is created and set to hard difficulty, a custom map's world folder is copied to
 * a "-backup" folder beside it. start() does nothing.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.File;

import org.bukkit.Difficulty;
import org.bukkit.entity.Player;

public class TDMGame extends Game {

    /**
     * Uses a time limit of -1 and a null name, so the name is generated.
     */
    public TDMGame(Integer time, Player creator)
    {
        this(time, creator, -1, null);
    }
    
    public TDMGame(Integer time, Player creator, int timeLimit, String gameName)
    {
        this.time = time;
        this.creator = creator;
        this.timeLimit = timeLimit;
        
        if (gameName == null)
        {
            this.gameName = generateName();
        }
        else
        {
            this.customMap = true;
            this.gameName = gameName;
        }
        
        this.type = GameType.TDM;
        this.world = createWorld();
        this.world.world.setDifficulty(Difficulty.HARD);
        
        if (customMap == true)
        {
            Main.copyDirectory(world.world.getWorldFolder(), new File(world.world.getWorldFolder() + "-backup"));
        }
        
        games.put(this.gameName, this);
    }
    
    @Override
    public void start()
    {

    }

    /**
     * Returns null for an unknown name and throws ClassCastException if the name belongs to a game
     * of another type.
     */
    public static TDMGame getTDMGame(String gameName) { return (TDMGame) games.get(gameName); }
    public static Game getGame(String s){ return getTDMGame(s); }
    

}
