/*
 * On its own thread, checks each server of the group selected when it starts with
 * MathUtil.checkServer on its host and port, setting status textKu when the check passes and
 * textKt otherwise.
 */
package app.ui;

final class ServerStateRefresher implements Runnable {
   private ServerSelectScreen owner;

   ServerStateRefresher(ServerSelectScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ServerGroup group = ServerSelectScreen.getServerGroups(this.owner)[ServerSelectScreen.getServerList(this.owner).model.selectedIndex];

      for(int index = 0; index < group.servers.length; ++index) {
         ServerInfo server;
         if (MathUtil.checkServer((server = group.servers[index]).host, server.port)) {
            server.status = CharacterNames.textKu;
         } else {
            server.status = CharacterNames.textKt;
         }
      }

   }
}
