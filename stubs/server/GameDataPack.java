// Builds the stand-in's game-data pack from its plain-text listing (stubs/server/gamedata.txt, format
// at its top) into the file the client downloads (stubs/server/files/1/arr_data_game). JDK only:
//   java stubs/server/GameDataPack.java [listing] [pack]
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class GameDataPack {

    public static void main(String[] args) throws IOException {
        Path listing = Path.of(args.length > 0 ? args[0] : "stubs/server/gamedata.txt");
        Path pack = Path.of(args.length > 1 ? args[1] : "stubs/server/files/1/arr_data_game");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String line : Files.readAllLines(listing, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int times = 1;
            if (line.matches("\\d+\\*.*")) {
                times = Integer.parseInt(line.substring(0, line.indexOf('*')));
                line = line.substring(line.indexOf('*') + 1);
            }
            for (int i = 0; i < times; i++) {
                for (String word : split(line)) {
                    write(out, word);
                }
            }
        }
        Files.createDirectories(pack.getParent());
        Files.write(pack, bytes.toByteArray());
        System.out.println(pack + ": " + bytes.size() + " bytes");
    }

    private static void write(DataOutputStream out, String word) throws IOException {
        int colon = word.indexOf(':');
        String kind = word.substring(0, colon), value = word.substring(colon + 1);
        switch (kind) {
            case "byte": out.writeByte(Integer.parseInt(value)); break;
            case "short": out.writeShort(Integer.parseInt(value)); break;
            case "int": out.writeInt(Integer.parseInt(value)); break;
            case "long": out.writeLong(Long.parseLong(value)); break;
            case "boolean": out.writeBoolean(Boolean.parseBoolean(value)); break;
            // As app.ui.DataReader.readString reads it: a 0 byte, then readUTF.
            case "string": out.writeByte(0); out.writeUTF(value); break;
            default: throw new IllegalArgumentException("unknown field " + word);
        }
    }

    /** Splits on spaces, keeping a quoted string:"..." value whole (without its quotes). */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }
}
