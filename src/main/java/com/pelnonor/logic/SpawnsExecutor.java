/*
 * Reads spawn schedules from every file under the spawns assets, keeping lines for this map or for
 * "all". It fires their commands through the Spawner when the local hour and minute match. The
 * constructor loads the spawns and schedules the first tick 60000 ms later. Each onEvent call
 * reschedules itself, so once release is called the chain of ticks ends.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class SpawnsExecutor extends Playable {
  private String mapName;
  private Spawner spawner;
  private ArrayList<Spawn> spawns = new ArrayList<Spawn>();
  /**
   * Once set, onEvent returns without spawning or scheduling another tick.
   */
  private boolean released = false;

  public SpawnsExecutor(GameContext gameContext, String mapName, Spawner spawner) {
    super(gameContext);
    this.spawner = spawner;
    this.mapName = mapName;
    loadSpawns();
    gameContext.getTaskExecutor().addTask(this, Event.TickEvent, 60000);
  }

  /**
   * Clears and rebuilds the list. Each line is map, time and space-separated command, separated by
   * tabs. Lines starting with "#" are skipped. A "start_hour" line sets the hour for the following
   * lines in that file.
   */
  public void loadSpawns() {
    spawns.clear();
    String spawnFiles[] = ctx.getFilesManager().dirList("spawns");
    for (int j = 0; j < spawnFiles.length; j++) {
      String spawnFile = spawnFiles[j];
      BufferedReader br = null;
      try {
        br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("spawns/" + spawnFile)));
        String strLine;
        // Resets for each file. Entries before any start_hour keep hour -1, which onEvent matches
        // every hour.
        int startHour = -1;
        while ((strLine = br.readLine()) != null) {
          if (strLine.startsWith("#")) continue;
          if (strLine.startsWith("start_hour")) {
            String line[] = strLine.split("\t");
            startHour = (Integer.valueOf(line[1]));
            // A start hour of -1 is replaced by a random hour from 0 to 23.
            if (startHour == -1) {
              startHour = RandomGenerator.nextInt(24);
            }
            continue;
          }
          String line[] = strLine.split("\t");
          if(line.length > 0) {
            if (line[0].equals(mapName) || line[0].equals("all")) {
              // "/n" fires n times an hour, evenly spaced, and "/n+s" starts at minute s. For
              // "/3+30", delay is 20 and i takes 30, 50 and 70, giving minutes 30, 50 and 10.
              if (line[1].charAt(0) == '/') {
                int startTime = 0;
                int count = 1;
                String l = line[1].substring(1);
                if (l.contains("+")) { 
                  String ll[] = l.split("\\+");
                  count = Integer.valueOf(ll[0]);
                  startTime = Integer.valueOf(ll[1]);
                } else {
                  count = Integer.valueOf(l);
                }
                // Uses integer division: a count of 7 gives delay 8 and 8 entries (0 to 56). A
                // count of 0 throws, which ends the current file.
                int delay = 60 / count;
                for (int i = startTime; i < 60 + startTime; i += delay) {
                  int minute = i;
                  if (i >= 60) { minute = i - 60; }
                  L.d(this, "add spawn at minute = " + minute);
                  Spawn spawn = new Spawn(startHour, minute, line[2].split(" "));
                  spawns.add(spawn);
                }
              } else {
                int hour = startHour;
                int minute;
                // "h:m" sets an explicit hour; a bare number uses the file's current start hour.
                if (line[1].contains(":")) {
                  String hm[] = line[1].split(":");
                  hour = Integer.valueOf(hm[0]);
                  minute = Integer.valueOf(hm[1]);
                } else {
                  minute = Integer.valueOf(line[1]);
                }
                L.d(this, "add spawn at minute = " + minute + " hour=" + hour);
                Spawn spawn = new Spawn(hour, minute, line[2].split(" "));
                spawns.add(spawn);
              }
            }
          }
        }
      } catch (Exception e) {
        // An error stops reading this file only; entries already added stay and the next file is
        // read.
        L.error(this, "Error loading spawns", e);
        e.printStackTrace();
      } finally {
        IOUtil.closeQuietly(br);
      }
    }
    L.d(this, "load spawns on map " + mapName + " count: " + spawns.size());
  }

  @Override
  public boolean onEvent(Event event) {
    if (released) {
      return true;
    }
    // One Calendar reading supplies both the match time and the seconds used for rescheduling. At
    // 12:05:20.500 the next tick is 40500 ms away, divided by the executor speed, so it lands at
    // 12:06:01.
    Calendar date = Calendar.getInstance();
    int minute = date.get(Calendar.MINUTE);
    int hour = date.get(Calendar.HOUR_OF_DAY);
    for (int i = 0; i < spawns.size(); i++) {
      Spawn spawn = spawns.get(i);
      // An hour of -1 matches every hour.
      if (spawn.minute == minute && (spawn.hour == hour || spawn.hour == -1)) {
        L.d(this, "spawn at minute " + spawn.minute + " cmd = " + Arrays.toString(spawn.cmd));
        spawner.spawn(spawn.cmd);
      }
    }
    // the next check runs a second into the next minute, so no minute is skipped or checked twice
    ctx.getTaskExecutor().addTask(this, Event.TickEvent,
        (long) ((61000 - date.get(Calendar.SECOND) * 1000 - date.get(Calendar.MILLISECOND)) / ctx.getTaskExecutor().getSpeed()));
    return true;
  }

  /**
   * Only sets a flag; no tick is cancelled here.
   */
  public void release() {
    released = true;
  }
}
