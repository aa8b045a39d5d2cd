/*
 * A named team with live Player members (transient) and a parallel list of display names that
 * survives serialization. Each constructor gives the new team the next number from a static
 * counter and records it in the static teamNumbers map; getTeamNumber and getTeam read that map in
 * either direction.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Player;

public class Team implements Serializable {

    private static final long serialVersionUID = 858106560078846010L;
    
    public static HashMap<String, Team> teams = new HashMap<String, Team>();
    /**
     * Keys are matched by identity, since Team defines no equals or hashCode.
     */
    public static HashMap<Team, Integer> teamNumbers = new HashMap<Team, Integer>();
    /**
     * The next number to hand out; the first team gets 0 and the second gets 1.
     */
    public static int teamNumber = 0;
    
    public String name;
    public transient ArrayList<Player> members = new ArrayList<Player>();
    public ArrayList<String> memberNames = new ArrayList<String>();
    public transient Player creator;
    
    public Team(String name)
    {
        this.name = name;
        creator = null;
        
        teamNumbers.put(this, teamNumber);
        teamNumber++;
    }
    
    public Team(String name, Player creator)
    {
        this.name = name;
        this.creator = creator;
        
        teamNumbers.put(this, teamNumber);
        teamNumber++;
    }
    
    public Player[] getMembers()
    {
        return members.toArray(new Player[0]);
    }

    public String[] getMemberNames()
    {
        return memberNames.toArray(new String[0]);
    }
    
    /**
     * Ignores this and looks up the given team; an unregistered team makes the unboxing throw
     * NullPointerException.
     */
    public int getTeamNumber(Team team)
    {
        return teamNumbers.get(team);
    }
    
    /**
     * Linear scan; the Integer value is unboxed, so numbers are compared by value. Returns null
     * when no team has that number.
     */
    public Team getTeam(int number)
    {
        for (Team team : teamNumbers.keySet())
        {
            if (teamNumbers.get(team) == number) return team;
        }
        return null;
    }

    public void addMember(Player player)
    {
        members.add(player);
        // Display names are stored, so removeMember finds the entry only if the display name is
        // unchanged; each call removes the first match.
        memberNames.add(player.getDisplayName());
    }
    
    public void removeMember(Player player)
    {
        members.remove(player);
        memberNames.remove(player.getDisplayName());
    }
    
}
