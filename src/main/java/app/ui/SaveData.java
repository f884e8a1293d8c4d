/*
 * Holds values read together: url, token, version, profile name and flags, plus last level, score
 * and time, which start at -1.
 */
package app.ui;

final class SaveData {
   String url;
   String token;
   String version;
   int lastLevel;
   int lastScore;
   int lastTime;
   String profileName;
   short flags;
   private MainMenuScreen host;

   private SaveData(MainMenuScreen host) {
      this.host = host;
      this.lastLevel = -1;
      this.lastScore = -1;
      this.lastTime = -1;
   }

   SaveData(MainMenuScreen host, byte unused) {
      this(host);
   }
}
