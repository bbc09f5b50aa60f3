// The stand-in server's console: starts a Server in the folder that its argument names (target/server
// by default) and reads lines from standard input:
//   join NAME X Y Z [WORLD] | op NAME | perm NAME NODE | NAME /COMMAND ARGS... | /COMMAND ARGS... | tick N | stop
// A command with no name before it is typed at the console.
// The end of input stops the server too.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public final class ServerConsole {
  private ServerConsole() {
  }

  public static void main(String[] args) throws Exception {
    final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
    Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"), out::println);
    server.load();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
    String line;
    while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
      String[] words = line.trim().split(" +");
      if (words[0].equals("join") && (words.length == 5 || words.length == 6)) {
        server.join(words[1], words.length == 6 ? words[5] : "world", Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
      } else if (words[0].equals("op") && words.length == 2) {
        server.getPlayer(words[1]).setOp(true);
      } else if (words[0].equals("perm") && words.length == 3) {
        server.getPlayer(words[1]).grantPermission(words[2]);
      } else if (words[0].equals("tick") && words.length == 2) {
        for (int i = Integer.parseInt(words[1]); i > 0; i--) {
          server.tick();
        }
      } else if (words[0].startsWith("/")) {
        server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
      } else if (words.length > 1 && words[1].startsWith("/")) {
        server.dispatchCommand(server.getPlayer(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
      } else if (!line.trim().isEmpty()) {
        out.println("Not understood: " + line);
      }
    }
    server.stop();
  }
}
