package app.ui;

import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

/**
 * The reader of the game-data pack (the resource pack whose name holds "arr_data_game"): Game2's
 * tables one after another, in the order of TABLES. A table is a count (short), then its records;
 * a record is the fields of its class in the order the class declares them. A number or boolean
 * is written as DataOutputStream writes it, a string as DataReader.readString reads it, an array
 * as a count (short) and its elements, and a record inside a record in place. A record whose class
 * takes an id in its constructor gets its index in the table. waveData, keyed by skill type, is a
 * count, then per entry the key (short) and the WaveData record.
 */
public final class GameData {
    private static final String[] TABLES = {"itemDefinitions", "itemDefs", "monsterTemplates", "units",
            "spriteTemplates", "items", "frameSets", "valueBoxes", "routes", "unitValues", "costTierOne",
            "valueTierOne", "costTierTwo", "valueTierTwo", "costTierThree", "valueTierThree", "resources",
            "templates", "itemTemplates", "effectTemplates", "formInfos", "waveData"};

    public static void read(byte[] data) throws Exception {
        DataReader reader = new DataReader(data);
        Game2 game = Game2.getInstance();
        for (int i = 0; i < TABLES.length; i++) {
            Field table = Game2.class.getField(TABLES[i]);
            if (table.getType() == Hashtable.class) {
                Hashtable values = new Hashtable();
                for (int count = reader.input.readShort(); count > 0; count--) {
                    values.put(Short.valueOf(reader.input.readShort()), readValue(reader, WaveData.class, 0));
                }
                table.set(game, values);
            } else {
                table.set(game, readValue(reader, table.getType(), 0));
            }
        }
    }

    private static Object readValue(DataReader reader, Class type, int index) throws Exception {
        DataInputStream in = reader.input;
        if (type == byte.class) {
            return Byte.valueOf(in.readByte());
        } else if (type == short.class) {
            return Short.valueOf(in.readShort());
        } else if (type == int.class) {
            return Integer.valueOf(in.readInt());
        } else if (type == long.class) {
            return Long.valueOf(in.readLong());
        } else if (type == boolean.class) {
            return Boolean.valueOf(in.readBoolean());
        } else if (type == String.class) {
            return reader.readString();
        } else if (type.isArray()) {
            Object array = Array.newInstance(type.getComponentType(), in.readShort());
            for (int i = 0; i < Array.getLength(array); i++) {
                Array.set(array, i, readValue(reader, type.getComponentType(), i));
            }
            return array;
        }
        Object record = newRecord(type, index);
        Field[] fields = type.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (!Modifier.isStatic(fields[i].getModifiers()) && !fields[i].isSynthetic()) {
                fields[i].setAccessible(true);
                fields[i].set(record, readValue(reader, fields[i].getType(), 0));
            }
        }
        return record;
    }

    private static Object newRecord(Class type, int index) throws Exception {
        try {
            return type.getDeclaredConstructor(int.class).newInstance(Integer.valueOf(index));
        } catch (NoSuchMethodException e) {
            try {
                return type.getDeclaredConstructor(short.class).newInstance(Short.valueOf((short) index));
            } catch (NoSuchMethodException e2) {
                return type.getDeclaredConstructor().newInstance();
            }
        }
    }
}
